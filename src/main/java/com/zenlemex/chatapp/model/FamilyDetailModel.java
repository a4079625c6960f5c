package com.zenlemex.chatapp.model;

import com.zenlemex.chatapp.model.response.FamilyCreateResponse;

/**
 * 家族信息（广场列表项、详情头部），字段同创建家族的应答
 */
public class FamilyDetailModel extends FamilyCreateResponse {
}
