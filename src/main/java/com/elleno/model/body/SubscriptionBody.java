package com.elleno.model.body;

import com.elleno.model.Model;

import java.util.List;

/**
 * The push topics (match ids) to subscribe to or unsubscribe from.
 */
public class SubscriptionBody extends Model {

    public List<String> topics;

    public SubscriptionBody(List<String> topics) {
        this.topics = topics;
    }
}
