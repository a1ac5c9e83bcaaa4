package com.moor.cc.common.views.addressselect;

/**
 * An entry of the address selector: a place's name and id.
 */
public interface CityInterface {
    String getCityName();

    String getCityId();
}
