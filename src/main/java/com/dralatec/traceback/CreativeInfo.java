/*
 * Declares a public class that adds no members to what it inherits.
 */
package com.dralatec.traceback;

import com.dralatec.traceback.i.cu;

public class CreativeInfo extends cu {
}
