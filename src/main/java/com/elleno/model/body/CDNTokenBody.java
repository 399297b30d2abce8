/*
 * Request body holding one url, fixed when the object is built.
 */
package com.elleno.model.body;

import com.elleno.model.Model;

public class CDNTokenBody extends Model {

    String url;

    public CDNTokenBody(String url) {
        this.url = url;
    }
}
