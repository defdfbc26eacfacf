/* Stand-in for the app's native libyuv_shared and libstlport_shared: empty, so that they load. */
