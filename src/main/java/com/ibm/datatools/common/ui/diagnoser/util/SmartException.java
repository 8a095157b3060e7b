/*
 * A checked exception that carries a Diagnosis: its message comes from the diagnoses, getCode
 * reads the first code, and toString prefers the diagnosis text.
 */
package com.ibm.datatools.common.ui.diagnoser.util;

public class SmartException extends Exception
{
   private static final long serialVersionUID = -6512954523966145587L;

   protected Diagnosis diagnosis;
   
   /**
    * This form leaves diagnosis null, so getCode and getDiagnosis users will meet a null.
    */
   public SmartException()
   {
   }
   
   public SmartException(Diagnosis diag)
   {
      super(diag.getDiagnoses().toString());
      diagnosis = diag;
   }
   
   public int getCode()
   {
      return this.diagnosis.getCodes().get(0).intValue();
   }
   
   
   public Diagnosis getDiagnosis()
   {
      return this.diagnosis;
   }
   
   @Override
   public String toString()
   {
      // Falls back to Exception.toString only when diagnosis is null.
      return this.diagnosis == null ? super.toString() : this.diagnosis.toString();
   }
}
