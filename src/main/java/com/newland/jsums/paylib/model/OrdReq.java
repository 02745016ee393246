package com.newland.jsums.paylib.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记变量是否为加签必需变量
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface OrdReq {
    /**
     * 是否需要加入签名
     */
    boolean joinSign() default false;
}
