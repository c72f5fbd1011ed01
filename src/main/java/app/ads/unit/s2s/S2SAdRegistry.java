/*
 * The map is static, so it is shared across the whole process and its entries stay until something
 * removes them.
 */
package app.ads.unit.s2s;

import java.util.HashMap;
import java.util.Map;

import app.ads.unit.model.Ad;

// The ads served server-to-server, by session id.
public class S2SAdRegistry {
    public static final Map<String, Ad> ads = new HashMap<>();
}
