// Stand-in for the ECARX SDK's annotation com.ecarx.sdk.Nullable: marks a value that may be null.
package com.ecarx.sdk;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Nullable {
}
