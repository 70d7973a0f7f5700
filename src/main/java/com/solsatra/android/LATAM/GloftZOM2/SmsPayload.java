/*
 * Mutable holder for thirteen string values, paramValue01 through paramValue13, each with a plain
 * setter and getter. Every slot starts null and stays null until set, so any getter can return
 * null. Nothing checks, converts or links the values; the class tells them apart only by their
 * number.
 */
package com.solsatra.android.LATAM.GloftZOM2;

public class SmsPayload {
  /**
   * The slots are independent: setting one never changes another, and passing null to a setter
   * returns a slot to its unset state.
   */
  private String paramValue01 = null;
  private String paramValue02 = null;
  private String paramValue03 = null;
  private String paramValue04 = null;
  private String paramValue05 = null;
  private String paramValue06 = null;
  private String paramValue07 = null;
  private String paramValue08 = null;
  private String paramValue09 = null;
  private String paramValue10 = null;
  private String paramValue11 = null;
  private String paramValue12 = null;
  private String paramValue13 = null;
  
  /**
   * Setters store the reference as given, with no trimming or validation, so an empty string stays
   * distinct from null.
   */
  public void setParamValue01(String p_pv1){
    paramValue01 = p_pv1;
  }
  public void setParamValue02(String p_pv2){
    paramValue02 = p_pv2;
  }
  public void setParamValue03(String p_pv3){
    paramValue03 = p_pv3;
  }
  public void setParamValue04(String p_pv4){
    paramValue04 = p_pv4;
  }  
  public void setParamValue05(String p_pv5){
    paramValue05 = p_pv5;
  }
  public void setParamValue06(String p_pv6){
    paramValue06 = p_pv6;
  }
  public void setParamValue07(String p_pv7){
    paramValue07 = p_pv7;
  }
  public void setParamValue08(String p_pv8){
    paramValue08 = p_pv8;
  }  
    public void setParamValue09(String p_pv9){
    paramValue09 = p_pv9;
  }
  public void setParamValue10(String p_pv10){
    paramValue10 = p_pv10;
  }
  public void setParamValue11(String p_pv11){
    paramValue11 = p_pv11;
  }
  public void setParamValue12(String p_pv12){
    paramValue12 = p_pv12;
  }
  public void setParamValue13(String p_pv13){
    paramValue13 = p_pv13;
  }
  /**
   * Getters 12 and 13 come before 01 to 11 in the file; this order has no effect on behaviour.
   */
  public String getParamValue12(){
    return paramValue12;
  }
  public String getParamValue13(){
    return paramValue13;
  }
  public String getParamValue01(){
    return paramValue01;
  }
  public String getParamValue02(){
    return paramValue02;
  }
  public String getParamValue03(){
    return paramValue03;
  }
  public String getParamValue04(){
    return paramValue04;
  }  
  public String getParamValue05(){
    return paramValue05;
  }
  public String getParamValue06(){
    return paramValue06;
  }
  public String getParamValue07(){
    return paramValue07;
  }
  public String getParamValue08(){
    return paramValue08;
  }  
    public String getParamValue09(){
    return paramValue09;
  }
  public String getParamValue10(){
    return paramValue10;
  }
  public String getParamValue11(){
    return paramValue11;
  }
}
