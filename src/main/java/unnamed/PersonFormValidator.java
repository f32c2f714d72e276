/*
 * Checks a person registry form as soon as it is constructed, recording an error for each required
 * field that isFieldEmpty reports as empty. Surname, name, birth date and sex are reported through
 * addBasicError; the address parts, town and social status through addAltError; and the service
 * district combo only when the hospital setting REQUIRED_DISTRICT is "true".
 */
package unnamed;

import ru.medsoftpro.util.ComponentsManager;

/**
 * Form validator for person registry form
 */
public class PersonFormValidator extends FormValidator
{
   public PersonFormValidator(ComponentsManager comps) {
      super(comps);
      
      // Runs during construction, so the errors reflect the form's contents at the moment the
      // validator is created.
      checkRequiredFields();
   }
   
   /**
    * Field cannot be empty
    */
   private void checkRequiredFields() {
      boolean requiredDistrict = false;
      
      // A missing setting defaults to "false", and the comparison is case-sensitive, so a value of
      // "TRUE" leaves the district optional.
      if (GalretecRepository.getHospitalValue("REQUIRED_DISTRICT", "false").equals("true"))   // use this field or not
          requiredDistrict = true;
      
      if (isFieldEmpty("SURNAME"))
         addBasicError("SURNAME", "не введена фамилия");
      
      if (isFieldEmpty("NAME"))
         addBasicError("NAME", "не введено имя");
      
      if (isFieldEmpty("DATE_BIRTH"))
         addBasicError("DATE_BIRTH", "не введена дата рожденияя");
      
      if (isFieldEmpty("SEX"))
         addBasicError("SEX", "не введен пол пациента");
      
      if (requiredDistrict && isFieldEmpty("CMB_DISTRICT"))
         addAltError("CMB_DISTRICT", "не выбран участок обслуживания");
      
      if (isFieldEmpty("REGION"))
         addAltError("REGION", "не введена область");
      
      if (isFieldEmpty("DISTRICT"))
         addAltError("DISTRICT", "не введен район");
      
      if (isFieldEmpty("VILLAGE"))
         addAltError("VILLAGE", "не введен населенный пункт");
      
      if (isFieldEmpty("STREET"))
         addAltError("STREET", "не введена улица");
      
      if (isFieldEmpty("HOUSE"))
         addAltError("HOUSE", "не введен номер дома");
      
      if (isFieldEmpty("TOWN"))
         addAltError("TOWN", "не выбрано в городе или селе проживает");
      
      if (isFieldEmpty("SOC_STATUS"))
         addAltError("SOC_STATUS", "не выбран социальный статус");
   }
}
