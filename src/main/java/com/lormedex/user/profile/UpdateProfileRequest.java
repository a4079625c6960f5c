/*
 * Profile update request: named fields are serialized with Gson, and the avatar file is uploaded
 * as the headPic part.
 */
package com.lormedex.user.profile;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.annotation.Upload;
import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 修改用户信息
 */
public class UpdateProfileRequest extends BaseRequest {

  @SerializedName("nickname")
  public String nickname;

  /**
   * Boxed Integer, so it can stay null when sex is not being changed.
   */
  @SerializedName("sex")
  public Integer sex;

  @SerializedName("birthday")
  public String birthday;

  @SerializedName("desc")
  public String desc;

  /**
   * Sent as a file part with an image content type, not as a JSON field.
   */
  @ContentType("image/*")
  @Upload("headPic")
  public File avatar;

  @SerializedName("scene")
  public String scene;

  //邀请码
  @SerializedName("invite_code")
  public String inviteCode;
}
