package com.elleno.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

public class MeTest {

    private static Me me(String json) {
        return new Gson().fromJson(json, Me.class);
    }

    /** Login lets a user in as paid only when the user service reports a subscription running past now. */
    @Test
    public void paidOnlyWhileASubscriptionRuns() {
        assertFalse(me("{\"status\":\"active\"}").hasPaid());
        assertFalse(me("{\"status\":\"active\",\"subscriptions\":[{\"paidTill\":\"2001-01-01T00:00:00+0000\"}]}").hasPaid());
        assertFalse(me("{\"status\":\"active\",\"subscriptions\":[{\"paidTill\":\"not a date\"}]}").hasPaid());
        Me paid = me("{\"status\":\"active\",\"subscriptions\":[{\"paidTill\":\"2001-01-01T00:00:00+0000\"},{\"paidTill\":\"2999-01-01T00:00:00+0000\"}]}");
        assertTrue(paid.hasPaid());
        assertTrue(paid.isActive());
        assertFalse(paid.isBlocked() || paid.isInactive() || paid.isPending() || paid.isNew() || paid.isDeleted());
    }
}
