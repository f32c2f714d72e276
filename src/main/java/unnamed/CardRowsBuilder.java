/*
 * Turns the four maps of one GalretecCard into lists of table rows, sorted by each entry's order
 * number. The first-step and second-step lists drop entries flagged as not included, then get a
 * two-digit display number in sorted order. The disease list is filtered and sorted but not
 * numbered, and the risk list keeps every entry. The card's maps are read on each call, so
 * rebuilding after they change gives fresh lists.
 */
package unnamed;

import galretec.entity.Disease;
import galretec.entity.GalretecCard;
import galretec.entity.FirstStep;
import galretec.entity.RiskFactor;
import galretec.entity.SecondStep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.medsoftpro.util.table.TableRow;

public class CardRowsBuilder {
  private final GalretecCard card;


  public CardRowsBuilder(GalretecCard card) {
    this.card = card;
  }


  public List<TableRow> buildFirstStepRows() {
    List list = new ArrayList();
    for (String key : card.getFirstStepMap().keySet()) {
      FirstStep firstStep = (FirstStep) card.getFirstStepMap().get(key);
      // A null flag counts as included; only Boolean true skips the entry.
      if (firstStep.getNotIncluded() != null && firstStep.getNotIncluded()) {
        continue;
      }
      list.add(card.getFirstStepMap().get(key));
    }
    // Sorts ascending by order number, so map iteration order matters only for ties, which the
    // stable sort keeps; each order number must be non-null because compareTo is called on it.
    Collections.sort(list, new Comparator() {
      @Override
      public int compare(Object o1, Object o2) {
        FirstStep f1 = (FirstStep) o1;
        FirstStep f2 = (FirstStep) o2;
        return f1.getOrderNumber().compareTo(f2.getOrderNumber());
      }
    });
    // Numbers follow sorted position: the first row gets "01", the tenth "10" and the hundredth
    // "100", since %02d only pads to two digits.
    int num = 1;
    for (TableRow tableRow : (List<TableRow>) list) {
      ((FirstStep) tableRow).setNumber(String.format("%02d", num));
      num++;
    }
    return list;
  }


  public List<TableRow> buildSecondStepRows() {
    List list = new ArrayList();
    for (String key : card.getSecondStepMap().keySet()) {
      SecondStep secondStep = (SecondStep) card.getSecondStepMap().get(key);
      if (secondStep.getNotIncluded() != null && secondStep.getNotIncluded()) {
        continue;
      }
      list.add(secondStep);
    }
    Collections.sort(list, new Comparator() {
      @Override
      public int compare(Object o1, Object o2) {
        SecondStep f1 = (SecondStep) o1;
        SecondStep f2 = (SecondStep) o2;
        return f1.getOrderNumber().compareTo(f2.getOrderNumber());
      }
    });
    int num = 1;
    for (TableRow tableRow : (List<TableRow>) list) {
      ((SecondStep) tableRow).setNumber(String.format("%02d", num));
      num++;
    }
    return list;
  }


  public List<TableRow> buildDiseaseRows() {
    List list = new ArrayList();
    for (String key : card.getDiseaseMap().keySet()) {
      Disease disease = (Disease) card.getDiseaseMap().get(key);
      if (disease.getNotIncluded() != null && disease.getNotIncluded()) {
        continue;
      }
      list.add(disease);
    }
    Collections.sort(list, new Comparator() {
      @Override
      public int compare(Object o1, Object o2) {
        Disease f1 = (Disease) o1;
        Disease f2 = (Disease) o2;
        return f1.getOrderNumber().compareTo(f2.getOrderNumber());
      }
    });
    return list;
  }


  public List<TableRow> buildRiskRows() {
    List<TableRow> list = new ArrayList<>();
    // Risk rows have no notIncluded filter, so every map entry appears.
    for (String key : card.getRiskMap().keySet()) {
      list.add(card.getRiskMap().get(key));
    }
    Collections.sort(list, new Comparator() {
      @Override
      public int compare(Object o1, Object o2) {
        RiskFactor f1 = (RiskFactor) o1;
        RiskFactor f2 = (RiskFactor) o2;
        return f1.getOrderNumber().compareTo(f2.getOrderNumber());
      }
    });
    return list;
  }
}
