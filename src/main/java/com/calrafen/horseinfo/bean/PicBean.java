package com.calrafen.horseinfo.bean;

/**
 * 轮播图,与首页轮播图同一格式
 */
public class PicBean extends HomeBanners {

}
