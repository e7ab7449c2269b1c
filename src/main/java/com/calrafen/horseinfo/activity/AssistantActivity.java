package com.calrafen.horseinfo.activity;

/**
 * 服务 id 6 的介绍页：与 PipingAct 是同一页面（立即预约进入 OrderSubmitActivity，type 为 6）。
 */
public class AssistantActivity extends PipingAct {
}
