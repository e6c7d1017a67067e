/*
 * Decides whether an account number fits the format of the institution named by an integer code.
 * ValidateAccount switches on the code and sends the number to one of a few checks. Most of these
 * checks are a fixed-length, all-digit test followed by Modulus11.isValid. Others use IsLuhn,
 * which weights the digits with a static multiplier table through SumProduct and needs the total
 * to be a multiple of 10. The tables are filled once by the static initializer and shared by every
 * instance, and the class keeps no per-instance state.
 */
package com.sydevo.commons.billspayment;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;
import com.sydevo.commons.validation.Modulus11;

import java.util.ArrayList;

public class Validator {

   /**
    * These codes are the accountType values that ValidateAccount switches on. The codes 19 and 26
    * to 30 are handled there as bare literals beside them, and any other value passes unchecked.
    */
   public final static int INST_BAYANTEL       = 1;
   public final static int INST_MANILA_WATER   = 2;
   public final static int INST_MERALCO        = 3;
   public final static int INST_SKY            = 4;
   public final static int INST_MAYNILAD       = 5;
   public final static int INST_PLDT           = 6;
   public final static int INST_PILTEL         = 7;
   public final static int INST_DIGITEL        = 8;
   public final static int INST_PHILAM_PLAN    = 9;
   public final static int INST_PHILAM_LIFE    = 10;
   public final static int INST_PRUDENTIAL     = 11;
   public final static int INST_BDO_IB         = 13;
   public final static int INST_ISLACOM_100    = 14;
   public final static int INST_ISLACOM_101    = 15;
   public final static int INST_ISLACOM_130    = 16;
   public final static int INST_ISLACOM_133    = 17;
   public final static int INST_ISLACOM_134    = 18;
   public final static int INST_SMART          = 7000;
   public final static int INST_SMART_91       = 7001;
   public final static int INST_AIG            = 7003;
   public final static int INST_ATR_PROLIFE    = 7006;
   public final static int INST_GEN_BANK       = 7007;
   public final static int INST_BANKARD        = 7008;
   public final static int INST_BANKARD_125    = 7009;
   
   private static int MUL_SMART [];
   private static int MUL_PLDT [];
   private static int MUL_AIG [];
   private static int MUL_GLOBE [];
   private static int MUL_BANKARD [];
   //BANKARD 125 CONTROL DIGIT A
   private static int MUL_BANKARD_125_A [];
   //BANKARD 125 CONTROL DIGIT B
   private static int MUL_BANKARD_125_B [];
   private static int MUL_BDO_IB [];
   //ISLACOM 100, 133, 134
   private static int MUL_ISLACOM_100_133_134 [];
   //ISLACOM 130
   private static int MUL_ISLACOM_130[];
   //BAYANTEL
   private static int MUL_BAYANTEL [];
   private static int MUL_PILTEL[];
   //CENTRAL CATV
   private static int MUL_CENTRAL_CATV [];
   //PRUDENTIAL
   private static int MUL_PRUDENTIAL [];
   private static int MUL_MAYNILAD [];
   //MERALCO INCREASING ORDER, WITH CHECK DIGIT
   private static int MUL_MERALCO_INCTRLDGT [];
   //MERALCO MERCHANT
   private static int MUL_MERALCO_MERCTRLDGT [];
   //PHILAM LIFE
   private static int MUL_PHILAM_LIFE [];

   private static ArrayList TBL_AIG_PREFIX;
   private static ArrayList TBL_PHILAM_PREFIX;
   private static ArrayList TBL_BANKARD_PREFIX;
   private static ArrayList TBL_PRUDENTIAL_PREFIX;
   private static Dispatch  bcValidationObj = null;

   static {
      // IsLuhn needs a table at least as long as the number. The ten weights here match the 10
      // digits that ValidateSmart asks for, and the sixteen in each Bankard table match the 16
      // digits of ValidateBankard and ValidateBankard125.
      MUL_SMART = new int [] {2, 1, 2, 1, 2, 1, 2, 1, 2, 1};
      MUL_BANKARD = new int [] {2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1};
      MUL_BANKARD_125_B = new int [] {2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1};
   }

   /**
    * Nothing to set up, because every table is static.
    */
   public Validator() {
   }
   
   public boolean ValidateAccount(String accountNumber, int accountType,
                                  String amount, String phone,
                                  String billdate, String duedate) throws Exception {
   // Each case returns directly, so no case runs into the next except where marked. accountNumber
   // is the only input most checks use, and amount reaches only the INST_MERALCO check.
   switch(accountType) {
      case INST_ISLACOM_100  : return ValidateIslacom100(accountNumber);
      case INST_ISLACOM_101  : return ValidateIslacom101(accountNumber);
      case INST_ISLACOM_130  : return ValidateIslacom130(accountNumber);
      case INST_ISLACOM_133  : return ValidateIslacom133(accountNumber);
      case INST_ISLACOM_134  : return ValidateIslacom134(accountNumber);
      case INST_SMART        : return ValidateSmart(accountNumber);
      case INST_SMART_91     : return ValidateSmart91(accountNumber);
      case INST_PLDT         : return ValidatePLDT(accountNumber);
      case INST_AIG          : return ValidateAIG(accountNumber);
      case INST_ATR_PROLIFE  : return ValidateATRProfessional(accountNumber);
      case INST_BDO_IB       : return ValidateBDOInsuranceBroker(accountNumber);
      case INST_GEN_BANK     : return ValidateGeneraliBankAssurance(accountNumber);
      case INST_BANKARD      : return ValidateBankard(accountNumber);
      case INST_PHILAM_LIFE  : return ValidatePhilamLife(accountNumber);
      case INST_PRUDENTIAL   : return ValidatePrudentialLife(accountNumber);
      case INST_PHILAM_PLAN  : return ValidatePhilam(accountNumber);
      case INST_BAYANTEL     : return ValidateBayantel(accountNumber);
      // Codes without a named constant reuse existing checks: 29 uses the same test as
      // INST_ISLACOM_133, 30 uses the INST_BAYANTEL test, and 26 to 28 use the INST_PLDT test.
      case 29                : return ValidateIslacom133(accountNumber); //BAYAN WIRELESS
      case 30                : return ValidateBayantel(accountNumber);   //BAYAN AIRTIME
      case 27                : return ValidatePLDT(accountNumber);       //DIGITEL GLOBE
      case 28                : return ValidatePLDT(accountNumber);       //DIGITEL SMART
      case 26                : return ValidatePLDT(accountNumber);       //DIGITEL SUN
      case INST_BANKARD_125  : return ValidateBankard125(accountNumber);
      case INST_SKY          : return ValidateCentralCATV(accountNumber);
      case INST_MAYNILAD     : return ValidateMaynilad(accountNumber);
      case INST_MERALCO :
         return ValidateMeralco(accountNumber, amount);
      case INST_DIGITEL :
         return ValidateCentralCATV(accountNumber);
      case INST_PILTEL  :
         return ValidatePiltel(accountNumber);
      // INST_MANILA_WATER shares the check for code 19, which is the same 10-digit Modulus11 test
      // used for INST_ISLACOM_100.
      case INST_MANILA_WATER  : /*fall through*/
      case 19 : /*PLDT BILL*/
         return ValidateIslacom100(accountNumber);
      // An unlisted code returns true, so any number for it is accepted until a case is added
      // here.
      default : return true;
   }
   }

   private boolean ValidateSmart(String acctno) {
      // Worked case: 1234567897 weighted 2,1,2,1,... gives the products 2,2,6,4,10,6,14,8,18,7.
      // The products 10, 14 and 18 become 1, 5 and 9, so the sum is 50, and 50 % 10 == 0 means the
      // number passes.
      return IsLuhn(acctno, 10, MUL_SMART);
   }

   private boolean ValidateSmart91(String acctno) {
      // The null check comes first so that startsWith cannot throw, and the prefix test runs
      // before the weighted sum.
      return acctno != null && acctno.startsWith("91") && IsLuhn(acctno, 10, MUL_SMART);
   }

   private boolean ValidatePLDT(String acctno) {
      // IsNumber runs first, so Modulus11.isValid only ever sees exactly ten ASCII digits. The
      // same pair of checks backs most validators in this class.
      return IsNumber(acctno, 10) && Modulus11.isValid(acctno);
   }

   private boolean ValidateAIG(String acctno) {
      return IsNumber(acctno, 10) && Modulus11.isValid(acctno);
   }

   private boolean ValidateGlobe(String acctno) {
return false;
   }

   private boolean ValidatePhilam(String acctno) {
      return IsNumber(acctno, 10) && Modulus11.isValid(acctno);
   }

   private boolean ValidatePhilamLife(String acctno) {
      return IsNumber(acctno, 10) && Modulus11.isValid(acctno);
   }

   private boolean ValidateATRProfessional(String acctno) {
      return IsNumber(acctno, 10) && Modulus11.isValid(acctno);
   }

   private boolean ValidateGeneraliBankAssurance(String acctno)
   {
      return IsNumber(acctno, 10) && Modulus11.isValid(acctno);
   }

   private boolean ValidateBankard(String acctno) {
      // The number must have sixteen digits, weighted 2,1 in turn from MUL_BANKARD, with the first
      // digit taking weight 2.
      return IsLuhn(acctno, 16, MUL_BANKARD);
   }

   /**
    * Because && short-circuits, substring and charAt run only after IsLuhn has confirmed 16 ASCII
    * digits, so neither can throw. acctno.charAt(14) - '0' turns that character into its value
    * from 0 to 9 for the comparison.
    */
   private boolean ValidateBankard125(String acctno) {
      //control digit A (digit 15) by modulus 11, control digit B (the last) by MUL_BANKARD_125_B
      return IsLuhn(acctno, 16, MUL_BANKARD_125_B)
             && Modulus11.ComputeCheckDigit(acctno.substring(0, 14)) == acctno.charAt(14) - '0';
   }

   private boolean ValidateBDOInsuranceBroker(String acctno) {
      return IsNumber(acctno, 10) && Modulus11.isValid(acctno);
   }

   private boolean ValidateIslacom100(String acctno) {
      return IsNumber(acctno, 10) && Modulus11.isValid(acctno);
   }

   private boolean ValidateIslacom101(String acctno) {
      return IsNumber(acctno, 10) && Modulus11.isValid(acctno);
   }

   private boolean ValidateIslacom130(String acctno) {
      return IsNumber(acctno, 10) && Modulus11.isValid(acctno);
   }

   private boolean ValidateIslacom133(String acctno) {
      return IsNumber(acctno, 10) && Modulus11.isValid(acctno);
   }

   private boolean ValidateIslacom134(String acctno) {
      return IsNumber(acctno, 10) && Modulus11.isValid(acctno);
   }

   private boolean ValidateBayantel(String acctno) {
      return IsNumber(acctno, 10) && Modulus11.isValid(acctno);
   }

   private boolean ValidatePiltel(String acctno) {
      return IsNumber(acctno, 10) && Modulus11.isValid(acctno);
   }

   private boolean ValidateCentralCATV(String acctno) {
      return IsNumber(acctno, 10) && Modulus11.isValid(acctno);
   }

   private boolean ValidatePrudentialLife(String acctno) {
      return IsNumber(acctno, 10) && Modulus11.isValid(acctno);
   }

   private boolean ValidateMaynilad(String acctno) {
      return IsNumber(acctno, 10) && Modulus11.isValid(acctno);
   }

   private boolean ValidateMeralco(String acctno, String amt) {
      try {
         // Besides the account checks, amt must parse as a number above zero, so "0" and "-5"
         // fail. A null or non-numeric amt makes parseDouble throw, and the catch turns that into
         // false.
         return IsNumber(acctno, 10) && Modulus11.isValid(acctno) && Double.parseDouble(amt) > 0;
      } catch(Exception e) {
         return false;
      }
   }

   private boolean IsNumber(String acctno, int length) {
      // Null, a wrong length, or any character that is not an ASCII digit (including signs and
      // spaces) all give false. The length test runs before the regex.
      return acctno != null && acctno.length() == length && acctno.matches("[0-9]+");
   }

   private boolean IsLuhn(String acctno, int length, int [] multiplier) {
      try {
         // IsNumber makes sure there are exactly length digits before SumProduct runs. Any
         // exception from SumProduct, such as one for a table shorter than length, becomes false.
         return IsNumber(acctno, length) && SumProduct(acctno, multiplier, true) % 10 == 0;
      } catch(Exception e) {
         return false;
      }
   }

   private String GetMeralcoCtrlDigitSeries(String acct, String billDate,  int atmCtrlDgt,
                                               String expDate, String blacklistCode, String amount) {      
return "";
   }

   private String GetAtmCtrlDigitSeries(String acct, String billDate, String amount) {
return "";
   }

   private boolean BC_ValidateManilaWater(String acct, String amt) throws Exception {
    return (bcValidationObj != null) 
                && (Dispatch.call( bcValidationObj
                                 , "ValidateMWENH"
                                 , acct, amt ).changeType(Variant.VariantBoolean).getBoolean());
    }

   private boolean BC_ValidateMaynilad(String acct, String amt, String sdate, String ddate) throws Exception {
    return (bcValidationObj != null) 
            && (Dispatch.call( bcValidationObj
                             , "ValidateMAYNILAD"
                             , acct, amt, sdate, ddate ).changeType(Variant.VariantBoolean).getBoolean());
    }

   private boolean BC_ValidateSky(String acct, String sdate, String ddate, String amt) throws Exception {
    return (bcValidationObj != null) 
            && (Dispatch.call( bcValidationObj
                             , "ValidateSKY"
                             , acct, amt, sdate, ddate ).changeType(Variant.VariantBoolean).getBoolean());
    }

   private boolean BC_ValidateBayantel(String acct, String phone, String amt) throws Exception {
    return (bcValidationObj != null) 
            && (Dispatch.call( bcValidationObj
                    , "ValidateBAYANTEL"
                    , acct, amt, phone ).changeType(Variant.VariantBoolean).getBoolean());
    }

   private boolean BC_ValidateMeralco(String refno, String sdate, String ddate, String amt) throws Exception {
    return (bcValidationObj != null) 
            && (Dispatch.call( bcValidationObj
                             , "ValidateMERALCO"
                             , refno, amt, sdate, ddate ).changeType(Variant.VariantBoolean).getBoolean());
   }

   private boolean BC_ValidateDigitel(String acct, String phone, String duedate, String amt) throws Exception {
    return (bcValidationObj != null) 
            && (Dispatch.call( bcValidationObj
                    , "ValidateDIGITEL"
                    , acct, amt, phone, duedate ).changeType(Variant.VariantBoolean).getBoolean());
    }

   private boolean BC_ValidatePiltel(String acct, String phone, String amt) throws Exception {
    return (bcValidationObj != null) 
            && (Dispatch.call( bcValidationObj
                    , "ValidatePILTEL"
                    , acct, amt, phone ).changeType(Variant.VariantBoolean).getBoolean());
    }

   private boolean BC_ValidatePLDT(String acct, String phone, String amt) throws Exception {
    return (bcValidationObj != null) 
            && (Dispatch.call( bcValidationObj
                    , "ValidatePLDT"
                    , acct, amt, phone ).changeType(Variant.VariantBoolean).getBoolean());
    }

   private int SumProductOld(String series) throws Exception {
return 0;
   }

   /**
    * Adds each digit times its weight. With combine set, a two-digit product counts as the sum of
    * its two digits.
    */
   private int SumProduct(String series, int [] multiplier, boolean combine) throws Exception {
      //the series is lined up with the end of the multiplier table
      int offset = multiplier.length - series.length();
      int sum = 0;
      // A series longer than the table would index before the table's start, so it is refused with
      // an exception instead.
      if(offset < 0)
         throw new Exception("Series is longer than the multiplier table: " + series);
      for(int i = 0; i < series.length(); i++) {
         char digit = series.charAt(i);
         // Digits are checked here as well, so the method does not depend on callers having run
         // IsNumber first.
         if(digit < '0' || digit > '9')
            throw new Exception("Not a digit in series: " + series);
         int product = (digit - '0') * multiplier[offset + i];
         //combine adds the two digits of a product over 9
         sum += (combine && product > 9) ? product / 10 + product % 10 : product;
      }
      return sum;
   }    
   
   public static void main(String args[]) {
   }

}
