package com.alretor.whatsagif.api.interceptors;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field's part type; read by reflection when the object becomes a multipart request.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TYPE {
    /**
     * RUNTIME retention is what lets reflection see this annotation. A field marked with no
     * priority goes in as TEXT.
     */
    PartType priority() default PartType.TEXT;
}
