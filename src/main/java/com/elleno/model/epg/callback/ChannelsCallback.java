/*
 * Runs the clears and all inserts inside one callBatchTasks call on the channel DAO, so the tables
 * are rewritten in a single batch; any exception is only printed, and failure() leaves stored rows
 * as they are.
 */
package com.elleno.model.epg.callback;

import com.j256.ormlite.table.TableUtils;
import com.elleno.App;
import com.elleno.model.epg.Channel;
import com.elleno.model.epg.Slot;

import java.util.concurrent.Callable;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Stores a channels response: the old channels and slots are replaced by the new ones, with each
 * channel's stream. Readers query the tables, not the array.
 */
public class ChannelsCallback implements retrofit.Callback<Channel[]> {

    @Override
    public void success(final Channel[] channels, Response response) {
        try {
            App.sChannelDao.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    // Slots are tied to channels by channel id, so they are cleared first and each
                    // is written after its own channel.
                    TableUtils.clearTable(App.sSlotDao.getConnectionSource(), Slot.class);
                    TableUtils.clearTable(App.sChannelDao.getConnectionSource(), Channel.class);
                    for (Channel channel : channels) {
                        // A channel without a stream is still stored; only the stream write is
                        // skipped.
                        if (channel.getStream() != null) {
                            App.livestreamDao.createOrUpdate(channel.getStream());
                        }
                        App.sChannelDao.createOrUpdate(channel);
                        if (channel.getSlots() != null) {
                            for (Slot slot : channel.getSlots()) {
                                // Each nested slot is given its channel's id here, which is what
                                // ties it to that channel in the slot table.
                                slot.setChannel(channel.getId());
                                App.sSlotDao.createOrUpdate(slot);
                            }
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            // The caller is not told of a failed write; the exception is only printed.
            e.printStackTrace();
        }
    }

    /**
     * The stored channels stay.
     */
    @Override
    public void failure(RetrofitError error) {
    }
}
