/*
 * Maps four role display labels to the fixed integer codes 100, 105, 111 and 115, and maps codes
 * back to labels. getRoleNames lists the labels in the same order as the codes, and getRoleCode
 * and getRoleName are inverse lookups.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class UserRoles {

    public static final Integer ADMIN_CODE = 100;
    public static final Integer HEAD_CODE = 105;
    public static final Integer THERAPIST_CODE = 111;
    public static final Integer OPERATOR_CODE = 115;

    /**
     * Builds a new list on each call, so a caller can change the list it receives without
     * affecting later calls.
     */
    public static List<String> getRoleNames() {
        List<String> list = new ArrayList<String>();
        list.add("Администратор программы");
        list.add("Заведующий КМП");
        list.add("Терапевт");
        list.add("Оператор");
        return list;
    }

    /**
     * Matching is exact and case-sensitive, and any other label returns null. A null level throws
     * NullPointerException.
     */
    public static Integer getRoleCode(String level) {
        if (level.equals("Администратор программы")) {
            return ADMIN_CODE;
        } else if (level.equals("Заведующий КМП")) {
            return HEAD_CODE;
        } else if (level.equals("Терапевт")) {
            return THERAPIST_CODE;
        } else if (level.equals("Оператор")) {
            return OPERATOR_CODE;
        }
        return null;
    }

    /**
     * Integer.equals compares values, so any Integer equal to 111 matches regardless of identity.
     * An unknown code returns null, and a null level throws NullPointerException.
     */
    public static String getRoleName(Integer level) {
        if (level.equals(ADMIN_CODE)) {
            return "Администратор программы";
        } else if (level.equals(HEAD_CODE)) {
            return "Заведующий КМП";
        } else if (level.equals(THERAPIST_CODE)) {
            return "Терапевт";
        } else if (level.equals(OPERATOR_CODE)) {
            return "Оператор";
        }
        return null;
    }
}
