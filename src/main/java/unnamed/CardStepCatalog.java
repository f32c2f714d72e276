/*
 * Keeps four lookup tables that map short keys to full display texts, and builds the rows of a
 * GalretecCard from those same keys: first-stage steps, second-stage steps, risk factors and
 * disease rows. getInstance creates the single catalog on its first call and loads every table
 * then. Each fill method places a group of rows into the card's maps by key. The static
 * orderCounter sets each row's position: each add method stamps its current value and then
 * increments it, and each fill method sets the starting value before a group. fillSecondStages and
 * fillThirdStages re-add the trailing entries of two groups, using the same keys and positions
 * that fillFirstStages gives them.
 */
package unnamed;

import galretec.entity.Disease;
import galretec.entity.GalretecCard;
import galretec.entity.FirstStep;
import galretec.entity.RiskFactor;
import galretec.entity.SecondStep;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the display names for card entries and fills a GalretecCard with its first-stage steps,
 * second-stage steps, risk factors and disease rows. The keys passed to the add methods are the
 * same keys used to look up names here.
 */
public class CardStepCatalog {

    /**
     * Stays null until the first getInstance call; every later call returns the same object, so
     * the name tables are loaded only once.
     */
    private static CardStepCatalog instance = null;
    /**
     * The four tables are separate, so one key may carry different texts in different tables;
     * "ЭГДС", for example, is a key in both step tables.
     */
    private final Map<String, String> firstStepNames = new HashMap<>();
    private final Map<String, String> secondStepNames = new HashMap<>();
    /**
     * Keyed by the keys that addRiskFactor receives, including "risk1" and "risk2", which are not
     * diagnosis codes.
     */
    private final Map<String, String> icdNames = new HashMap<>();
    /**
     * Keyed by disease row keys such as "C_03". Leading spaces in the texts grow with the row's
     * depth under its parents: "C_01" has none, "C_02" has two and "C_03" has four.
     */
    private final Map<String, String> sectionNames = new HashMap<>();

    /**
     * Static, so its value carries over between calls and between fill methods. This is why every
     * fill method sets a starting value before its first add.
     */
    private static int orderCounter;

    /**
     * Private, so the only way to get an instance is through getInstance, which also loads the
     * names.
     */
    private CardStepCatalog() {
    }

    /**
     * On the first call, creates the catalog and fills its four name tables before returning it;
     * later calls skip both steps and return the stored instance.
     */
    public static CardStepCatalog getInstance() {
        if (instance == null) {
            instance = new CardStepCatalog();
            instance.loadNames();
        }
        return instance;
    }

    /**
     * Creates a first-stage step stored under nameKey, which is also the key getFirstStepName
     * resolves. The step takes its position from orderCounter and is linked to the card in both
     * directions: the step points at the card, and the card's map holds the step.
     */
    private void addFirstStep(GalretecCard card, String nameKey) {
        FirstStep firstStep = new FirstStep();
        firstStep.setEntityKey(nameKey);
        firstStep.setOrderNumber(orderCounter);
        firstStep.setGalretecCard(card);
        card.getFirstStepMap().put(nameKey, firstStep);
        // Incrementing after stamping gives consecutive calls consecutive positions. Starting from
        // 1, three calls produce 1, 2 and 3.
        orderCounter++;
    }

    /**
     * Works like addFirstStep but writes into the second-step map. It shares the same counter, so
     * the caller must reset that counter before starting a second-stage group.
     */
    private void addSecondStep(GalretecCard card, String nameKey) {
        SecondStep secondStep = new SecondStep();
        secondStep.setEntityKey(nameKey);
        secondStep.setOrderNumber(orderCounter);
        secondStep.setGalretecCard(card);
        card.getSecondStepMap().put(nameKey, secondStep);
        orderCounter++;
    }

    /**
     * Builds a risk-factor row whose key normally doubles as its diagnosis code; getIcdName
     * resolves the key to a display text.
     */
    private void addRiskFactor(GalretecCard card, String nameKey) {
        RiskFactor risk = new RiskFactor();
        risk.setEntityKey(nameKey);
        risk.setOrderNumber(orderCounter);

        // Keys that start with "risk" have no diagnosis code, so "-" is stored in its place. "E78"
        // keeps the code "E78", while "risk1" gets "-". The map key is still "risk1", so its name
        // lookup works unchanged.
        String code = nameKey;
        if (code.startsWith("risk"))
            code = "-";
        risk.setCodeDiagnosis(code);

        risk.setGalretecCard(card);
        card.getRiskMap().put(nameKey, risk);
        orderCounter++;
    }

    /**
     * Builds one disease row. number is a row number such as "2.1", code is the diagnosis text,
     * and nameKey is the section key that getSectionName resolves. parent is the key of the
     * enclosing row, or an empty string for a top-level row.
     */
    private void addDisease(GalretecCard card, String number, String code, String nameKey, String parent) {
        Disease disease = new Disease();
        disease.setEntityKey(nameKey);
        disease.setStNumber(number);
        disease.setCodeDiagnosis(code);
        disease.setParentDisease(parent);
        disease.setOrderNumber(orderCounter);
        disease.setGalretecCard(card);
        card.getDiseaseMap().put(nameKey, disease);
        orderCounter++;
    }

    /**
     * Each of the four put helpers writes to a HashMap, so a repeated key replaces the earlier
     * text.
     */
    private void putFirstStepName(String nameKey, String name) {
        firstStepNames.put(nameKey, name);
    }

    private void putSecondStepName(String nameKey, String name) {
        secondStepNames.put(nameKey, name);
    }

    private void putSectionName(String nameKey, String name) {
        sectionNames.put(nameKey, name);
    }

    private void putIcdName(String nameKey, String name) {
        icdNames.put(nameKey, name);
    }

    /**
     * Returns null for a key that was never loaded, because HashMap.get does so. Callers that
     * display names must handle that case.
     */
    public String getFirstStepName(String nameKey) {
        return firstStepNames.get(nameKey);
    }

    public String getSecondStepName(String nameKey) {
        return secondStepNames.get(nameKey);
    }

    /**
     * The keys are the disease row keys passed to addDisease in fillFirstStages, such as "A_01" or
     * "C_25".
     */
    public String getSectionName(String nameKey) {
        return sectionNames.get(nameKey);
    }

    /**
     * The keys are the risk-factor keys, so "risk1" and "risk2" resolve here even though
     * addRiskFactor stores "-" as their code.
     */
    public String getIcdName(String nameKey) {
        return icdNames.get(nameKey);
    }

    /**
     * Runs once, from getInstance. Each key here must match, character for character, the key
     * given to the matching add call in a fill method; otherwise that row's name lookup returns
     * null.
     */
    private void loadNames() {

        // first stage step names
        putFirstStepName("Опрос", "Опрос (анкетирование)");
        putFirstStepName("Антропометрия", "Расчет на основании антропометрии (измерение роста, массы тела, окружности талии) индекса массы тела");
        putFirstStepName("АД", "Измерение артериального давления на периферических артериях");
        putFirstStepName("Холестерин", "Определение уровня общего холестерина в крови");
        putFirstStepName("Глюкоза", "Определение уровня глюкозы в крови натощак");
        putFirstStepName("Относительный СС риск", "Определение относительного сердечно-сосудистого риска");
        putFirstStepName("Абсолютный СС риск", "Определение абсолютного сердечно-сосудистого риска");
        putFirstStepName("Флюорография", "Флюорография легких или рентгенография легких");
        putFirstStepName("ЭКГ", "Электрокардиография в покое");
        putFirstStepName("Внутриглазное давление", "Измерение внутриглазного давления");
        putFirstStepName("Осмотр акушеркой", "Осмотр фельдшером (акушеркой) или врачом акушером-гинекологом женщин");
        putFirstStepName("Мазок с шейки матки", "Взятие с использованием щетки цитологической цервикальной мазка (соскоба) с поверхности шейки матки (наружного маточного зева) и цервикального канала на цитологическое исследование, цитологическое исследование мазка с шейки матки");
        putFirstStepName("Маммография", "Маммография обеих молочных желез в двух проекциях у женщин");
        putFirstStepName("Кал", "Исследование кала на скрытую кровь иммунохимическим методом");
        putFirstStepName("ПСА", "Определение простатспецифического антигена (ПСА) в крови");
        putFirstStepName("ЭГДС", "Эзофагогастродуоденоскопия");
        putFirstStepName("ОАК", "Общий анализ крови");
        putFirstStepName("Краткое консультирование", "Краткое индивидуальное профилактическое консультирование");
        // The two therapist entries are separate keys, and both are added as first steps in
        // fillFirstStages, at positions 12 and 20.
        putFirstStepName("Прием терапевта профосмотр",
                "Прием (осмотр) по результатам профилактического медицинского осмотра фельдшером фельдшерского здравпункта или фельдшерско-акушерского пункта, врачом-терапевтом или врачом по медицинской профилактике отделения (кабинета) медицинской профилактики или центра здоровья");
        putFirstStepName("Прием терапевта",
                "Прием (осмотр) врачом-терапевтом по результатам первого этапа диспансеризации");
        putFirstStepName("Онкоосмотр",
                "Осмотр на выявление визуальных и иных локализаций онкологических заболеваний, включающий осмотр кожных покровов, слизистых губ и ротовой полости, пальпацию щитовидной железы, лимфатических узлов");
        putFirstStepName("Сатурация", "Насыщение крови кислородом в покое (сатурация)");
        putFirstStepName("Тест с шестиминутной ходьбой", "Тест с 6-минутной ходьбой");
        // The " 2" suffix keeps these keys apart from similar ones while the display text can
        // repeat. For example, "Спирометрия 2" shows the same text as the second-step key
        // "Спирометрия".
        putFirstStepName("Спирометрия 2", "Спирометрия");
        putFirstStepName("Рентгенография 2", "Рентгенография органов грудной клетки");
        putFirstStepName("ОАК 2", "Общий (клинический) анализ крови развернутый, определением лейкоцитарной формулы");
        putFirstStepName("Биохимия крови", "Биохимический анализ крови: общий холестерин, липопротеины низкой плотности, С-реактивный белок, АЛТ,АСТ, креатинин, ЛДГ");
        putFirstStepName("Уровень Д-димера", "Определение концентрации Д-димера в крови");
        putFirstStepName("Осмотр терапевта 2", "Прием (осмотр) врачом-терапевтом");

        // - second stage names
        putSecondStepName("Невролог", "Осмотр (консультация) врачом-неврологом");
        putSecondStepName("ДСБЦА", "Дуплексное сканирование брахицефальных артерий");
        putSecondStepName("Хирург (уролог)", "Осмотр (консультация) врачом-хирургом или врачом-урологом");
        putSecondStepName("Хирург (колопроктолог)", "Осмотр (консультация) врачом-хирургом или врачом-колопроктологом, включая проведение ректороманоскопии");
        putSecondStepName("Колоноскопия", "Колоноскопия");
        putSecondStepName("ЭГДС", "Эзофагогастродуоденоскопия");
        putSecondStepName("Рентгенография", "Рентгенография легких");
        putSecondStepName("Компьютерная томография", "Компьютерная томография легких");
        putSecondStepName("Спирометрия", "Спирометрия");
        putSecondStepName("Акушер-гинеколог", "Осмотр (консультация) врачом-акушером-гинекологом");
        putSecondStepName("Отоларинголог", "Осмотр (консультация) врачом-отоларингологом");
        putSecondStepName("Офтальмолог", "Осмотр (консультация) врачом-офтальмологом");
        // This entry is a heading whose text ends in a colon. The four "при ..." entries after it
        // begin with two spaces and are added right after it, at second-step positions 13 to 17.
        putSecondStepName("Углубленное консультирование", "Индивидуальное или групповое (школа для пациентов) углубленное профилактическое консультирование для граждан:");
        putSecondStepName("при ибс", "  с выявленной ишемической болезнью сердца, цереброваскулярными заболеваниями, хронической ишемией нижних конечностей атеросклеротического генеза или болезнями, характеризующимися повышенным кровяным давлением");
        putSecondStepName("при алкоголизме", "  с выявленным по результатам анкетирования риском пагубного потребления алкоголя и (или) потребления наркотических средств и психотропных веществ без назначения врача");
        putSecondStepName("при астении", "  в возрасте 65 лет и старше в целях коррекции выявленных факторов риска и (или) профилактики старческой астении");
        putSecondStepName("при сс риске", "  при выявлении высокого относительного, высокого и очень высокого абсолютного сердечно-сосудистого риска, и (или) ожирения, и (или) гиперхолестеринемии с уровнем общего холестерина 8 ммоль/л и более, а также установленном по результатам анкетирования курении более 20 сигарет в день, риске пагубного потребления алкоголя и (или) риске немедицинского потребления наркотических средств и психотропных веществ");
        putSecondStepName("Терапевт", "Прием (осмотр) врачом-терапевтом по результатам второго этапа диспансеризации");
        // The key as spelled here is the exact string passed to addSecondStep in fillFirstStages;
        // the two must stay identical for the lookup to succeed.
        putSecondStepName("Направлеие к онкологу", "Направление на осмотр (консультацию) врачом-онкологом при подозрении на онкологические заболевания");
        putSecondStepName("Дуплексное сканирование вен нижних конечностей", "Дуплексное сканирование вен нижних конечностей");
        putSecondStepName("Компьютерная томография 2", "Компьютерная томография органов грудной клетки");
        putSecondStepName("Эхокардиография", "Эхокардиография");

        // names for icd-codes
        putIcdName("E78", "Гиперхолестеринемия");
        putIcdName("R73.9", "Гипергликемия");
        putIcdName("Z72.0", "Курение табака");
        putIcdName("Z72.4", "Нерациональное питание");
        putIcdName("R63.5", "Избыточная масса тела");
        putIcdName("E66", "Ожирение");
        putIcdName("Z72.3", "Низкая физическая активность");
        putIcdName("Z72.1", "Риск пагубного потребления алкоголя");
        putIcdName("Z72.2", "Риск потребления наркотических средств и психотропных веществ без назначения врача");
        putIcdName("Z82.4", "Отягощенная наследственность по сердечно-сосудистым заболеваниям - инфаркт миокарда");
        putIcdName("Z82.3", "Отягощенная наследственность по сердечно-сосудистым заболеваниям - мозговой инсульт");
        putIcdName("Z80.0", "Отягощенная наследственность по злокачественным новообразованиям - колоректальной области");
        putIcdName("Z80.9", "Отягощенная наследственность по злокачественным новообразованиям - других локализаций");
        putIcdName("Z82.5", "Отягощенная наследственность по хроническим болезням нижних дыхательных путей");
        putIcdName("Z83.3", "Отягощенная наследственность по сахарному диабету");
        // These two keys stand for cardiovascular risk levels and have no diagnosis code. They are
        // added last but one among the risk factors, at positions 16 and 17.
        putIcdName("risk1", "Высокий (5% - 10%) или очень высокий (10% и более) абсолютный сердечно-сосудистый риск");
        putIcdName("risk2", "Высокий (более 1 ед.) относительный сердечно-сосудистый риск");
        putIcdName("R54", "Старческая астения");

        // names for sections
        putSectionName("A_01", "Туберкулез органов дыхания");
        // Each cancer location is followed by its stage subset, and the subset text is indented
        // two spaces deeper. This matches the parent keys given in fillFirstStages, where "C_03"
        // hangs under "C_02".
        putSectionName("C_01", "Злокачественные новообразования");
        putSectionName("C_02", "  из них губы, полости рта и глотки");
        putSectionName("C_03", "    из них в 1-2 стадии");
        putSectionName("C_04", "  пищевода");
        putSectionName("C_05", "    из них в 1-2 стадии");
        putSectionName("C_06", "  желудка");
        putSectionName("C_07", "    из них в 1-2 стадии");
        putSectionName("C_08", "  тонкого кишечника");
        putSectionName("C_09", "    из них в 1-2 стадии");
        putSectionName("C_10", "  ободочной кишки");
        putSectionName("C_11", "    из них в 1-2 стадии");
        putSectionName("C_12", "  ректосигмоидного соединения, прямой кишки, заднего прохода (ануса) и анального канала");
        putSectionName("C_13", "    из них в 1-2 стадии");
        putSectionName("C_14", "  трахеи, бронхов и легкого");
        putSectionName("C_15", "    из них в 1-2 стадии");
        putSectionName("C_16", "  кожи");
        putSectionName("C_17", "    из них в 1-2 стадии");
        putSectionName("C_18", "  молочной железы");
        // "C_19" and "C_20" are sibling subsets of "C_18", and the same pattern holds for "C_22"
        // and "C_23" under "C_21"; they carry equal indentation.
        putSectionName("C_19", "    из них в 0-1 стадии");
        putSectionName("C_20", "    во 2 стадии");
        putSectionName("C_21", "  шейки матки");
        putSectionName("C_22", "    из них в 0-1 стадии");
        putSectionName("C_23", "    во 2 стадии");
        putSectionName("C_24", "  предстательной железы");
        putSectionName("C_25", "    из них в 1-2 стадии");
        putSectionName("E_01", "Сахарный диабет");
        putSectionName("E_02", "  из него: инсулиннезависимый сахарный диабет");
        putSectionName("G_01", "Преходящие церебральные ишемические приступы (атаки) и родственные синдромы");
        putSectionName("H_01", "Старческая катаракта и другие катаракты");
        putSectionName("H_02", "Глаукома");
        putSectionName("H_03", "Слепота и пониженное зрение");
        putSectionName("H_04", "Кондуктивная и нейросенсорная потеря слуха");
        putSectionName("I_01", "Болезни системы кровообращения");
        putSectionName("I_02", "  из них: болезни, характеризующиеся повышенным кровяным давлением");
        putSectionName("I_03", "  ишемические болезни сердца");
        putSectionName("I_04", "  цереброваскулярные болезни");
        putSectionName("I_05", "    из них: закупорка и стеноз прецеребральных и (или) церебральных артерий, не приводящие к инфаркту мозга");
        putSectionName("J_01", "Болезни органов дыхания");
        putSectionName("J_02", "  Бронхит, не уточненный как острый и хронический, простой и слизисто-гнойный хронический бронхит, хронический бронхит неуточненный, эмфизема");
        putSectionName("J_03", "  Другая хроническая обструктивная легочная болезнь, астма, астматический статус, бронхоэктатическая болезнь");
        putSectionName("K_01", "Болезни органов пищеварения");
        putSectionName("K_02", "  язва желудка, язва двенадцатиперстной кишки");
        putSectionName("K_03", "  гастрит и дуоденит");
        putSectionName("Z_01", "Прочие заболевания");
    }

    /**
     * Fills all four groups, and orderCounter restarts at 1 before each one. The 29 first steps
     * get positions 1–29, the 22 second steps 1–22, the 18 risk factors 1–18 and the 45 disease
     * rows 1–45.
     */
    public void fillFirstStages(GalretecCard card) {

        // The reset is needed because the counter is static: without it, positions would continue
        // from wherever the last fill method left off.
        orderCounter = 1;

        addFirstStep(card, "Опрос");
        addFirstStep(card, "Антропометрия");
        addFirstStep(card, "АД");
        addFirstStep(card, "Холестерин");
        addFirstStep(card, "Глюкоза");
        addFirstStep(card, "Относительный СС риск");
        addFirstStep(card, "Абсолютный СС риск");
        addFirstStep(card, "Флюорография");
        addFirstStep(card, "ЭКГ");
        addFirstStep(card, "Внутриглазное давление");
        addFirstStep(card, "Осмотр акушеркой");
        addFirstStep(card, "Прием терапевта профосмотр");
        addFirstStep(card, "Мазок с шейки матки");
        addFirstStep(card, "Маммография");
        addFirstStep(card, "Кал");
        addFirstStep(card, "ПСА");
        addFirstStep(card, "ЭГДС");
        addFirstStep(card, "ОАК");
        addFirstStep(card, "Краткое консультирование");
        addFirstStep(card, "Прием терапевта");
        addFirstStep(card, "Онкоосмотр");
        // "Сатурация" is the 22nd first step, which is the position fillSecondStages starts from
        // when it re-adds this entry and the seven after it.
        addFirstStep(card, "Сатурация");
        addFirstStep(card, "Тест с шестиминутной ходьбой");
        addFirstStep(card, "Спирометрия 2");
        addFirstStep(card, "Рентгенография 2");
        addFirstStep(card, "ОАК 2");
        addFirstStep(card, "Биохимия крови");
        addFirstStep(card, "Уровень Д-димера");
        addFirstStep(card, "Осмотр терапевта 2");

        // Restarting at 1 makes second-step positions independent of the first-step group above.
        orderCounter = 1;
        addSecondStep(card, "Невролог");
        addSecondStep(card, "ДСБЦА");
        addSecondStep(card, "Хирург (уролог)");
        addSecondStep(card, "Хирург (колопроктолог)");
        addSecondStep(card, "Колоноскопия");
        addSecondStep(card, "ЭГДС");
        addSecondStep(card, "Рентгенография");
        addSecondStep(card, "Компьютерная томография");
        addSecondStep(card, "Спирометрия");
        addSecondStep(card, "Акушер-гинеколог");
        addSecondStep(card, "Отоларинголог");
        addSecondStep(card, "Офтальмолог");
        addSecondStep(card, "Углубленное консультирование");
        addSecondStep(card, "при ибс");
        addSecondStep(card, "при алкоголизме");
        addSecondStep(card, "при астении");
        addSecondStep(card, "при сс риске");
        addSecondStep(card, "Терапевт");
        addSecondStep(card, "Направлеие к онкологу");
        // This key is the 20th second step, which is the position fillThirdStages starts from.
        addSecondStep(card, "Дуплексное сканирование вен нижних конечностей");
        addSecondStep(card, "Компьютерная томография 2");
        addSecondStep(card, "Эхокардиография");

        // Risk factors are added in the same order as their names were loaded, so position 1 is
        // "E78" and position 18 is "R54".
        orderCounter = 1;
        addRiskFactor(card, "E78");
        addRiskFactor(card, "R73.9");
        addRiskFactor(card, "Z72.0");
        addRiskFactor(card, "Z72.4");
        addRiskFactor(card, "R63.5");
        addRiskFactor(card, "E66");
        addRiskFactor(card, "Z72.3");
        addRiskFactor(card, "Z72.1");
        addRiskFactor(card, "Z72.2");
        addRiskFactor(card, "Z82.4");
        addRiskFactor(card, "Z82.3");
        addRiskFactor(card, "Z80.0");
        addRiskFactor(card, "Z80.9");
        addRiskFactor(card, "Z82.5");
        addRiskFactor(card, "Z83.3");
        addRiskFactor(card, "risk1");
        addRiskFactor(card, "risk2");
        addRiskFactor(card, "R54");

        orderCounter = 1;
        // Top-level rows pass "" as parent, and child rows pass their enclosing row's key. For
        // example, "C_03" hangs under "C_02", which hangs under "C_01".
        addDisease(card, "01", "\u041015-A16", "A_01", "");
        addDisease(card, "02", "C00-C97", "C_01", "");
        addDisease(card, "2.1", "C00-C14", "C_02", "C_01");
        addDisease(card, "2.2", "C00-C14", "C_03", "C_02");
        addDisease(card, "2.3", "\u042115", "C_04", "C_01");
        addDisease(card, "2.4", "\u042115", "C_05", "C_04");
        addDisease(card, "2.5", "\u042116", "C_06", "C_01");
        addDisease(card, "2.6", "\u042116", "C_07", "C_06");
        addDisease(card, "2.7", "\u042117", "C_08", "C_01");
        addDisease(card, "2.8", "\u042117", "C_09", "C_08");
        addDisease(card, "2.9", "\u042118", "C_10", "C_01");
        addDisease(card, "2.10", "\u042118", "C_11", "C_10");
        addDisease(card, "2.11", "\u042119-C21", "C_12", "C_01");
        addDisease(card, "2.12", "\u042119-C21", "C_13", "C_12");
        addDisease(card, "2.13", "C33, C34", "C_14", "C_01");
        addDisease(card, "2.14", "C33, C34", "C_15", "C_14");
        addDisease(card, "2.15", "C43-C44", "C_16", "C_01");
        addDisease(card, "2.16", "C43-C44", "C_17", "C_16");
        addDisease(card, "2.17", "\u042150", "C_18", "C_01");
        // Both rows name "C_18" as parent, rather than one nested under the other, unlike the
        // two-level pairs above.
        addDisease(card, "2.18", "C50", "C_19", "C_18");
        addDisease(card, "2.19", "C50", "C_20", "C_18");
        addDisease(card, "2.20", "C53", "C_21", "C_01");
        addDisease(card, "2.21", "C53", "C_22", "C_21");
        addDisease(card, "2.22", "C53", "C_23", "C_21");
        addDisease(card, "2.23", "C61", "C_24", "C_01");
        addDisease(card, "2.24", "C61", "C_25", "C_24");
        addDisease(card, "03", "E10-E14", "E_01", "");
        addDisease(card, "3.1", "E11", "E_02", "E_01");
        addDisease(card, "04", "G45", "G_01", "");
        addDisease(card, "05", "H25, H26", "H_01", "");
        addDisease(card, "06", "H40", "H_02", "");
        addDisease(card, "07", "H54", "H_03", "");
        addDisease(card, "08", "H90", "H_04", "");
        addDisease(card, "09", "I00-I99", "I_01", "");
        addDisease(card, "9.1", "I10-I13", "I_02", "I_01");
        addDisease(card, "9.2", "I20-I25", "I_03", "I_01");
        addDisease(card, "9.3", "I60-I69", "I_04", "I_01");
        addDisease(card, "9.4", "I65, I66", "I_05", "I_04");
        addDisease(card, "10", "J00-J98", "J_01", "");
        addDisease(card, "10.1", "J40-J43", "J_02", "J_01");
        addDisease(card, "10.2", "J44-J47", "J_03", "J_01");
        addDisease(card, "11", "K00-K93", "K_01", "");
        addDisease(card, "11.1", "K25, K26", "K_02", "K_01");
        addDisease(card, "11.2", "K29", "K_03", "K_01");
        // The last row has an empty diagnosis code and no parent. It takes position 45, the final
        // value before the counter increments.
        addDisease(card, "13", "", "Z_01", "");
    }

    /**
     * Re-adds only the last eight first-stage steps, starting the counter at 22 so they get
     * positions 22–29. Those are the same keys and positions that fillFirstStages gives them, so
     * each entry goes under its usual map key.
     */
    public void fillSecondStages(GalretecCard card) {
        orderCounter = 22;
        addFirstStep(card, "Сатурация");
        addFirstStep(card, "Тест с шестиминутной ходьбой");
        addFirstStep(card, "Спирометрия 2");
        addFirstStep(card, "Рентгенография 2");
        addFirstStep(card, "ОАК 2");
        addFirstStep(card, "Биохимия крови");
        addFirstStep(card, "Уровень Д-димера");
        addFirstStep(card, "Осмотр терапевта 2");
    }

    /**
     * Re-adds the last three second-stage steps with positions 20–22, the same keys and positions
     * they have in fillFirstStages.
     */
    public void fillThirdStages(GalretecCard card) {
        orderCounter = 20;
        addSecondStep(card, "Дуплексное сканирование вен нижних конечностей");
        addSecondStep(card, "Компьютерная томография 2");
        addSecondStep(card, "Эхокардиография");
    }

}
