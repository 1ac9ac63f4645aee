/*
 * Defines the app's JPush message permission name as a string constant.
 */
package com.galdarix.gms;

public final class Manifest {

    public final static class permission {
        public final static java.lang.String JPUSH_MESSAGE ="com.galdarix.gms.permission.JPUSH_MESSAGE";
    }
}
