/*
 * Builds a short table row for a person with full name, birth date and address, in that order, and
 * keeps the person's id for getId.
 */
package galretec.entity.forTable;

import galretec.entity.Person;

import ru.medsoftpro.util.table.TableRow;

import unnamed.GalretecUtils;

public class PersonForTable extends TableRow {

    private Integer id;

    public PersonForTable(Person person) {

        this.id = person.getId();
        this.addToList(GalretecUtils.formatFullName(person.getSurname(), person.getName(), person.getPatronymic()));
        this.addToList(person.getDateBirth());
        this.addToList(GalretecUtils.formatAddress(person));

    }

    @Override
    public Integer getId() {
        return this.id;
    }


}
