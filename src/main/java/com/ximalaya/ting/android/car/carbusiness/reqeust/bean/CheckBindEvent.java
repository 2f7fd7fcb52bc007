/*
 * Empty event object with no fields, so only its type carries meaning.
 */
package com.ximalaya.ting.android.car.carbusiness.reqeust.bean;

public class CheckBindEvent {
    public CheckBindEvent() {
    }
}
