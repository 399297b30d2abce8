package com.elleno.model;

import static org.junit.Assert.assertFalse;

import com.google.gson.Gson;

import org.junit.Test;

public class MeTest {

    /** A subscription whose paid-till date has passed, or cannot be read, does not make the user paid. */
    @Test
    public void expiredOrUnreadablePaidTillIsNotPaid() {
        for (String till : new String[] {"2001-01-01T00:00:00+0000", "not a date"})
            assertFalse(till, new Gson().fromJson("{\"status\":\"active\",\"subscriptions\":[{\"paidTill\":\"" + till + "\"}]}", Me.class).hasPaid());
    }
}
