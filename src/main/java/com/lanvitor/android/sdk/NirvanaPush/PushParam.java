/*
 * Carries init options for the push plugins. Instances come only from Builder, which copies its
 * isDebug flag into a new PushParam on each build call.
 */
package com.lanvitor.android.sdk.NirvanaPush;

/**
 * 推送初始化参数
 */
final public class PushParam {
   public boolean isDebug;

   public boolean isDebug(){
      return isDebug;
   }

   private PushParam(){

   }

   public static class Builder{
      public boolean isDebug;

      public PushParam build() {
         PushParam param = new PushParam();
         param.isDebug = this.isDebug;
         return param;
      }

      public void setDebug(boolean debug) {
         isDebug = debug;
      }
   }
}
