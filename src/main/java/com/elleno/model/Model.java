package com.elleno.model;

import nl.fenralix.util.BaseUtils;

/**
 * Base of the models. It declares no fields, so it adds no column or JSON key to a subclass.
 */
public class Model {

    protected String getPicassoSafeString(String url) {
        return BaseUtils.getPicassoSafeString(url);
    }
}
