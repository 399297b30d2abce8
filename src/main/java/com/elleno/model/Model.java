package com.elleno.model;

import com.elleno.App;

import nl.fenralix.util.BaseUtils;

/**
 * Base of the models. It declares no fields, so it adds no column or JSON key to a subclass.
 * Two models are equal when they are of one class and read the same as JSON.
 */
public class Model {

    protected String getPicassoSafeString(String url) {
        return BaseUtils.getPicassoSafeString(url);
    }

    @Override
    public boolean equals(Object o) {
        return o == this || o != null && o.getClass() == getClass() && App.gson.toJson(o).equals(App.gson.toJson(this));
    }

    @Override
    public int hashCode() {
        return App.gson.toJson(this).hashCode();
    }
}
