package com.calrafen.horseinfo.activity;

/**
 * 美容师风采
 */
public class SitterCharacterActivity extends BaseAct {
}
