/*
 * Fills the inherited choice-list model, key by key, with the option arrays for a person form, all
 * inside the constructor. Most lists are fixed string arrays. The two district lists are read from
 * GalretecRepository by the getters, which prepend a leading entry to each. Every array goes
 * through the inherited fillModel under its field key.
 */
package unnamed;

import java.util.List;

import ru.medsoftpro.util.FillerListModel;

/**
 * Choice lists for the fields of a person's data.
 */
public class PersonFormListModel extends FillerListModel {

    /**
     * All lists are registered once, here, so the district names are fetched from the repository
     * only when the model is constructed.
     */
    public PersonFormListModel() {
        super();

        fillModel("SEX", new String[] {"мужской", "женский"});
        fillModel("TOWN", new String[] {"город", "село"});
        // Each entry carries its own code prefix, so code 1 sits at index 0 and code 3 at index 2.
        fillModel("SOC_STATUS", new String[] {
            "1 - работающее население",
            "2 - неработающее население",
            "3 - обучающиеся в образовательных организациях по очной форме"
        });
        fillModel("DOCUMENT_TYPE", new String[] {
            "паспорт гражданина РФ",
            "свидетельство о рождении",
            "паспорт гражданина СССР",
            "загран паспорт гр. СССР",
            "удост. личности офицера",
            "справка об освобождении",
            "паспорт Минморфлота",
            "воен. билет солдата",
            "дипломатический паспорт гр. России",
            "иностранный паспорт",
            "свид. о регистрации иммигранта",
            "вид на жительство",
            "удост. беженца РФ",
            "вр. удост. личности гр. РФ",
            "загранпаспорт гр. РФ",
            "паспорт моряка",
            "воен. билет офицера запаса",
            "иные документы"
        });
        // The leading empty entry shifts the numbered entries by one, so "1 - инвалиды войны"
        // lands at index 1 and code 9 at index 9.
        fillModel("BENEFITS", new String[] {
            "",
            "1 - инвалиды войны",
            "2 - участники Великой Отечественной войны",
            "3 - ветераны боевых действий из числа лиц, указанных в подпунктах 1-4 пункта 1 статьи 3 Федерального закона от 12.01.1995 № 5-ФЗ О ветеранах",
            "4 - военнослужащие, проходившие военную службу в воинских частях, учреждениях, военно-учебных заведениях, не входивших в состав действующей армии, в период с 22 июня 1941 года по 3 сентября 1945 года не менее шести месяцев, военнослужащие, награжденные орденами или медалями СССР за службу в указанный период",
            "5 - лица, награжденные знаком Жителю блокадного Ленинграда",
            "6 - лица, работавшие в период Великой Отечественной войны на объектах противовоздушной обороны, местной противовоздушной обороны, на строительстве оборонительных сооружений, военно-морских баз, аэродромов и других военных объектов в пределах тыловых границ действующих фронтов, операционных зон действующих флотов, на прифронтовых участках железных и автомобильных дорог, а также члены экипажей судов транспортного флота, интернированных в начале Великой Отечественной войны в портах других государств",
            "7 - члены семей погибших (умерших) инвалидов войны, участников Великой Отечественной войны и ветеранов боевых действий, члены семей погибших в Великой Отечественной войне лиц из числа личного состава групп самозащиты объектовых и аварийных команд местной противовоздушной обороны, а также члены семей погибших работников госпиталей и больниц города Ленинграда",
            "8 - инвалиды",
            "9 - дети-инвалиды."
        });

        // The getters are final, so a subclass cannot override them even though the constructor
        // calls them.
        fillModel("DISTRICT_NAME", getDistrictNames());
        fillModel("DISTRICT_NAME_FILTER", getDistrictNameFilters());
    }

    // District names headed by an empty entry
    public final String[] getDistrictNames() {
        List<String> result = GalretecRepository.listDistrictNames();
        // Inserting at index 0 changes the list the repository returned, so that list must be
        // modifiable. For example, ["A", "B"] becomes ["", "A", "B"].
        result.add(0, "");
        // The array is sized to the list after the insertion, so it holds one more element than
        // the repository returned.
        return result.toArray(new String[result.size()]);
    }

    // District names headed by a "-" entry
    public final String[] getDistrictNameFilters() {
        List<String> result = GalretecRepository.listDistrictNames();
        // This mirrors getDistrictNames, but the inserted head is "-" instead of an empty string.
        result.add(0, "-");
        return result.toArray(new String[result.size()]);
    }

}
