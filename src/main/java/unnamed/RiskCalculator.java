/*
 * Looks up an integer risk value in hard-coded grids chosen by smoking answer, sex, age group,
 * systolic pressure band and rounded cholesterol. The constructor builds every grid and fixes the
 * person's age at the given date and their sex. calculateRisk then reads the two text fields and
 * the combo box, picks a grid and returns the value as text. It returns an empty string when input
 * is blank or can't be parsed, or when no grid applies. From age 40 up each grid is an AgeTable
 * holding five PressureTables by age group; below 40 one PressureTable per smoking answer is used
 * for both sexes.
 */
package unnamed;

import galretec.entity.Person;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import ru.medsoftpro.util.SUtil;

public class RiskCalculator {

    /**
     * Key 1 is non-smoker with sex 1, 2 smoker with sex 1, 3 non-smoker with sex 0 and 4 smoker
     * with sex 0.
     */
    private Map<Integer, AgeTable> ageTables = new HashMap<Integer, AgeTable>();
    /**
     * Key 1 is non-smoker and 2 smoker; used for every age under 40 regardless of sex.
     */
    private Map<Integer, PressureTable> youngTables = new HashMap<Integer, PressureTable>();
    int age;
    int sex;


    public RiskCalculator(Person person, Date dateDisp) {
        initTables();
        
        // Whole years between birth and the given date, fixed at construction, so a calculator
        // instance belongs to one person and one date.
        age = GalretecUtils.yearsBetween(person.getDateBirth(), dateDisp);
        
        sex = person.getSex();
    }
    
    /**
     * Example: a non-smoker under 40 with systolic "145" and cholesterol "6.2" falls in the 140
     * band, and cholesterol rounds to 6, which is column index 2. The 140 row of youngTables key 1
     * is "1 2 2 2 3", so the result is "2".
     */
    public String calculateRisk(JTextField fSist, JTextField fChole, JComboBox cmbSmoke) {
        String stSist = fSist.getText().trim();
        String stChole = fChole.getText().trim();
        
        // Blank input or non-numeric cholesterol gives "" instead of an exception. A systolic
        // value that is not an integer, such as "120.5", also gives "" when Integer.parseInt
        // throws NumberFormatException.
        if (stSist.isEmpty() || stChole.isEmpty() || !SUtil.isDouble(stChole)) {
            return "";
        }
        
        float chole = Float.parseFloat(stChole);
        int pressure;
        try {
            pressure = Integer.parseInt(stSist);
        } catch (NumberFormatException e) {
            return "";
        }
        int res = -1;
        // Index 0 selects the non-smoker grids and index 1 the smoker grids. Any other index
        // leaves res at -1 and yields "".
        if (cmbSmoke.getSelectedIndex() == 0) {
            if (age < 40) {
                res = youngTables.get(1).lookup(pressure, chole);
            } else {
                if (sex == 1 ) {
                    // sex women
                    res = ageTables.get(1).findTable(age).lookup(pressure, chole);
                } else if (sex == 0) {
                    res = ageTables.get(3).findTable(age).lookup(pressure, chole);
                }
            }
        } else if (cmbSmoke.getSelectedIndex() == 1) {
            if (age < 40) {
                res = youngTables.get(2).lookup(pressure, chole);
            } else {
                if (sex == 1 ) {
                    // sex women
                    res = ageTables.get(2).findTable(age).lookup(pressure, chole);
                } else if (sex == 0) {
                    res = ageTables.get(4).findTable(age).lookup(pressure, chole);
                }
            }                
        }

                
        // Every grid value is zero or more, so -1 only remains when no branch ran, such as a sex
        // other than 0 or 1.
        if (res == -1) {
            return "";
        } else {
            return Integer.toString(res);
        }
        
    }
    
    private void initTables() {
        ageTables = new HashMap<Integer, AgeTable>();    
        
        // Each PressureTable takes four rows of five values; the first row is the 170-and-over
        // systolic band, and the rest follow in falling bands down to the lowest.
        PressureTable block1 = new PressureTable(
                "7 8 9 10 12",
                "5 5 6 7 8",
                "3 3 4 5 6",
                "2 2 3 3 4"
        );
        PressureTable block2 = new PressureTable(
                "4 4 5 6 7",
                "3 3 3 4 5",
                "2 2 2 3 3",
                "1 1 2 2 2"
        );
        PressureTable block3 = new PressureTable(
                "2 2 3 3 4",
                "1 2 2 2 3",
                "1 1 1 1 2",
                "1 1 1 1 1"
        );
        PressureTable block4 = new PressureTable(
                "1 1 1 2 2",
                "1 1 1 1 1",
                "0 1 1 1 1",
                "0 0 1 1 1"
        );
        PressureTable block5 = new PressureTable(
                "0 0 0 0 0",
                "0 0 0 0 0",
                "0 0 0 0 0",
                "0 0 0 0 0"
        );
        // AgeTable takes its blocks oldest group first: 65, 60, 55, 50, then 40.
        ageTables.put(1, new AgeTable(block1, block2, block3, block4, block5));
         
        PressureTable block6 = new PressureTable(
                "13 15 17 19 22",
                "9 10 12 13 16",
                "6 7 8 9 11",
                "4 5 5 6 7"
        );
        PressureTable block7 = new PressureTable(
                "8 9 10 11 13",
                "5 6 7 8 9",
                "3 4 5 5 6",
                "2 3 3 4 4"
        );
        PressureTable block8 = new PressureTable(
                "4 5 5 6 7",
                "3 3 4 4 5",
                "2 2 2 3 3",
                "1 1 2 2 2"
        );
        PressureTable block9 = new PressureTable(
                "2 2 3 3 4",
                "1 2 2 2 3",
                "1 1 1 1 2",
                "1 1 1 1 1"
        );
        PressureTable block10 = new PressureTable(
                "0 0 0 1 1",
                "0 0 0 0 0",
                "0 0 0 0 0",
                "0 0 0 0 0"
        );      
        ageTables.put(2, new AgeTable(block6, block7, block8, block9, block10));
            
        PressureTable block11 = new PressureTable(
                "14 16 19 22 26",
                "9 11 13 15 16",
                "6 8 9 11 13",
                "4 5 6 7 9"
        );
        PressureTable block12 = new PressureTable(
                "9 11 13 15 18",
                "6 7 9 10 12",
                "4 5 6 7 9",
                "3 3 4 5 6"
        );
        PressureTable block13 = new PressureTable(
                "6 7 8 10 12",
                "4 5 6 7 8",
                "3 3 4 5 6",
                "2 2 3 3 4"
        );
        PressureTable block14 = new PressureTable(
                "4 4 5 6 7",
                "2 3 3 4 5",
                "2 2 2 3 3",
                "1 1 2 2 2"
        );
        PressureTable block15 = new PressureTable(
                "1 1 1 2 2",
                "1 1 1 1 1",
                "0 1 1 1 1",
                "0 0 1 1 1"
        );     
        ageTables.put(3, new AgeTable(block11, block12, block13, block14, block15));
            
        PressureTable block16 = new PressureTable(
                "26 30 35 41 47",
                "18 21 25 29 34",
                "13 15 17 20 24",
                "9 10 12 14 17"
        );
        PressureTable block17 = new PressureTable(
                "18 21 24 28 33",
                "12 14 17 20 24",
                "8 10 12 14 17",
                "6 7 8 10 12"
        );
        PressureTable block18 = new PressureTable(
                "12 13 16 19 22",
                "8 9 11 13 16",
                "5 6 8 9 11",
                "4 4 5 6 8"
        );
        PressureTable block19 = new PressureTable(
                "7 8 10 12 14",
                "5 6 7 8 10",
                "3 4 5 6 7",
                "2 3 3 4 5"
        );
        PressureTable block20 = new PressureTable(
                "2 2 3 3 4",
                "1 2 2 2 3",
                "1 1 1 2 2",
                "1 1 1 1 1"
        );        
        ageTables.put(4, new AgeTable(block16, block17, block18, block19, block20));
        
        PressureTable block21 = new PressureTable(
                "3 3 4 5 6",
                "2 3 3 4 4",
                "1 2 2 2 3",
                "1 1 1 2 2"
        );        
        PressureTable block22 = new PressureTable(
                "6 7 8 10 12",
                "4 5 6 7 8",
                "3 3 4 5 6",
                "2 2 3 3 4"
        );       
              
        youngTables.put(1, block21);
        youngTables.put(2, block22);
        
    }
    
    class AgeTable {
        /**
         * Keyed by the age-group bounds 65, 60, 55, 50 and 40 that findTable produces.
         */
        Map<Integer, PressureTable> tablesByAge = new HashMap<Integer, PressureTable>();

        AgeTable(PressureTable block1, PressureTable block2, PressureTable block3, PressureTable block4, PressureTable block5) {
             loadTables(block1, block2, block3, block4, block5);
        }
  
        public final void loadTables(PressureTable block1, PressureTable block2, PressureTable block3, PressureTable block4, PressureTable block5) {
            tablesByAge.put(65, block1);  
            tablesByAge.put(60, block2);
            tablesByAge.put(55, block3);
            tablesByAge.put(50, block4);
            tablesByAge.put(40, block5);
        }
        
        /**
         * Every integer age maps to a group, so a table is always found: up to 44 is group 40,
         * 45–52 is 50, 53–57 is 55, 58–62 is 60, and 63 up is 65. For example age 58 selects the
         * group-60 table.
         */
        public PressureTable findTable(Integer age) {
            int ageGroup = 0;
            if (age <= 44) {
                ageGroup = 40;
            } else if (age >= 45 && age <= 52) {
                ageGroup = 50;
            } else if (age >= 53 && age <= 57) {
                ageGroup = 55;
            } else if (age >= 55 && age <= 62) {
                ageGroup = 60;
            } else if (age >= 63) {
                ageGroup = 65;
            }
            
            return tablesByAge.get(ageGroup);
        }
    }

    class PressureTable {
        /**
         * Keyed by the systolic band values 180, 160, 140 and 120 that lookup produces.
         */
        Map<Integer, List<String>> rowsBySystolic = new HashMap<Integer, List<String>>();
        Map<Integer, List<String>> rowsByGroup = new HashMap<Integer, List<String>>();

        PressureTable(String data1, String data2, String data3, String data4) {
            loadRows(data1, data2, data3, data4);
        }
  
        public final void loadRows(String data1, String data2, String data3, String data4) {
            // Splits on single spaces; each row must give exactly five entries, one for each
            // cholesterol column 4 through 8.
            List<String> listHol1 = Arrays.asList(data1.split(" "));
            List<String> listHol2 = Arrays.asList(data2.split(" "));
            List<String> listHol3 = Arrays.asList(data3.split(" "));
            List<String> listHol4 = Arrays.asList(data4.split(" "));
            rowsBySystolic.put(180, listHol1);
            rowsBySystolic.put(160 , listHol2);
            rowsBySystolic.put(140 , listHol3);
            rowsBySystolic.put(120 , listHol4);
        }
        
        /**
         * The four bands cover every integer: up to 129 is 120, 130–149 is 140, 150–169 is 160,
         * and 170 up is 180.
         */
        public Integer lookup(Integer systolic, float cholesterol) {
            int rowGroup = 0;

            if (systolic <=129) {
                rowGroup = 120;
            } else if (systolic >=130 && systolic <=149 ) {
                rowGroup = 140;
            } else if (systolic >= 150 && systolic <=169) {
                rowGroup = 160;
            } else if (systolic >= 170) {
                rowGroup = 180;
            }
            
            
            // Math.round rounds half up, so 5.5 becomes 6, and the result is then clamped into 4
            // to 8. For example 3.2 uses column 4 and 9.7 uses column 8.
            int cholRow = Math.round(cholesterol);

            if (cholRow < 4) {
                cholRow = 4;
            }
            if (cholRow > 8 ) {
                cholRow = 8;
            }
            
            // columns cover cholesterol values 4..8
            return Integer.parseInt(rowsBySystolic.get(rowGroup).get(cholRow - 4));
       }
    }    
}
