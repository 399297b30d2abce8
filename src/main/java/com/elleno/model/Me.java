package com.elleno.model;

import java.text.ParseException;
import java.util.Date;

/**
 * The logged-in user as the user service returns it. status is one of "active", "blocked",
 * "inactive", "pending", "new" or "deleted". The user has paid while one of the subscriptions is
 * paid until a moment after now.
 */
public class Me extends Model {

    private String firstName;
    private String lastName;
    private String email;
    private String status;
    private Subscription[] subscriptions;
    private int accessLevel;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public boolean isActive() {
        return "active".equals(status);
    }

    public boolean isBlocked() {
        return "blocked".equals(status);
    }

    public boolean isInactive() {
        return "inactive".equals(status);
    }

    public boolean isPending() {
        return "pending".equals(status);
    }

    public boolean isNew() {
        return "new".equals(status);
    }

    public boolean isDeleted() {
        return "deleted".equals(status);
    }

    /**
     * paidTill is read in the same format as Token.expiresSdf. A subscription without a readable
     * paidTill does not count.
     */
    public boolean hasPaid() {
        if (subscriptions == null) {
            return false;
        }
        Date now = new Date();
        for (Subscription subscription : subscriptions) {
            if (subscription == null || subscription.getPaidTill() == null) continue;
            try {
                if (Token.expiresSdf.parse(subscription.getPaidTill()).after(now)) {
                    return true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 3 paid, 2 unpaid, 1 inactive/pending/new, 0 blocked.
     */
    public void setAccessLevel(int accessLevel) {
        this.accessLevel = accessLevel;
    }
}
