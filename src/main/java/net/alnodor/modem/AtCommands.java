/*
 * Collects the AT command strings and framing tokens the modem code sends and matches; none
 * carries a line terminator, so CRLF has to be added when a command is written. Constants ending
 * in "=" are prefixes that take arguments appended by the caller, while those ending in "?" or
 * "=?" and the bare ones are complete as they stand.
 */
package net.alnodor.modem;

public interface AtCommands {

  public static final String CRLF = "\r\n";  
  public static final String CSCA_QUERY = "AT+CSCA?";
  public static final String CPBR_TEST = "AT+CPBR=?";  
  public static final String CGMM_QUERY = "AT+CGMM";  
  public static final String CGMI_QUERY = "AT+CGMI";
  public static final String CGSN_QUERY = "AT+CGSN";
  public static final String CGMR_QUERY = "AT+CGMR";
  public static final String CIMI_QUERY = "AT+CIMI";
  public static final String CBC_QUERY = "AT+CBC";  
  public static final String COPS_QUERY = "AT+COPS?";
  public static final String CSQ_QUERY = "AT+CSQ";
  public static final String CCLK_QUERY = "AT+CCLK?";
  public static final String CCLK_SET = "AT+CCLK=";
  public static final String CPMS_TEST = "AT+CPMS=?";
  public static final String CPMS_QUERY = "AT+CPMS?";
  public static final String CPMS_SET = "AT+CPMS=";
  /**
   * The listing argument is fixed inside the string, so unlike CMGW_WRITE or CMGD_DELETE nothing
   * is appended.
   */
  public static final String CMGL_LIST = "AT+CMGL=4";
  public static final String CMGW_WRITE = "AT+CMGW=";
  public static final String CMGS_SEND = "AT+CMGS=";
  public static final String CMGD_DELETE = "AT+CMGD=";
  public static final String CMMS_SET = "AT+CMMS=1";
  public static final String CMSS_SEND = "AT+CMSS=";
  public static final String CMGF_TEST = "AT+CMGF=?";
  public static final String CMGF_PDU = "AT+CMGF=0";
  public static final String CSCS_SET = "AT+CSCS=";  
  /**
   * Carries its own double quotes so it can be appended straight after CSCS_SET.
   */
  public static final String GSM_CHARSET_NAME = "\"GSM\"";
  public static final String CSCS_TEST = "AT+CSCS=?";
  public static final String CPBW_WRITE = "AT+CPBW=";
  public static final String CPBR_READ = "AT+CPBR=";  
  public static final String CPBS_SET = "AT+CPBS=";
  public static final String CPBS_TEST = "AT+CPBS=?";

  /**
   * Octal escape for the single Ctrl-Z character.
   */
  public static final String CTRL_Z = "\032";
  public static final String PROMPT = ">";
  public static final String QUOTE  = "\"";  
  public static final String OK  = "OK"; 

}
