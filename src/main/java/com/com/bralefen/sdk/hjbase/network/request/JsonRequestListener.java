/*
 * Narrows ModelRequestListener so successful responses arrive as org.json JSONObject.
 */
package com.com.bralefen.sdk.hjbase.network.request;

import org.json.JSONObject;

public interface JsonRequestListener extends ModelRequestListener<JSONObject> {
}
