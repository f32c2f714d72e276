/*
 * Collects the check panels that apply to one card. Each unit is loaded against the card in a
 * fixed order, and only units whose load returns true are kept. Their messages are joined into
 * text, each followed by "; ". reset clears the list and rebuilds it against the same card.
 */
package unnamed;

import galretec.entity.GalretecCard;

import java.util.ArrayList;
import java.util.List;

public class CheckUnitList
{

    private final GalretecCard card;
    private final List<CheckUnit> units = new ArrayList<CheckUnit>();
    private String text = "";

    public CheckUnitList( GalretecCard galretecCard )
    {
        card = galretecCard;
        initUnits();
    }
    
    public boolean hasText()
    {
        if ( text.isEmpty() ) {
            return false;
        } else {
            return true;
        }
    }
    
    public void reset()
    {
        text = "";
        units.clear();
        initUnits();
    }
    
    /**
     * Strips only the last "; ", so "a; b; " becomes "a; b".
     */
    public String getText()
    {
        String st = text;
        if ( st.endsWith( "; " ) )
        {
            st = st.substring( 0, st.length() - "; ".length() );
        }
        return st;
    }

    public String getDisplayText()
    {
        String st = capitalize( text );
        if ( st.endsWith( "; " ) )
        {
            st = st.substring( 0, st.length() - "; ".length() );
        }
        return st;
    }

    private void initUnits()
    {
        addUnit( new CholesterolPanel() );
        addUnit( new GlucosePanel() );
        addUnit( new BmiPanel() );
        addUnit( new SmokingPanel() );
        addUnit( new CardioRiskPanel() );
    }
    
    public List<CheckUnit> getUnits()
    {
        return units;
    }

    private void addUnit( CheckUnit unit )
    {
        if ( unit.load( card ) )
        {
            text += unit.getMessage() + "; ";
            units.add( unit );
        }
    }

    private String capitalize( String st )
    {
        // Text that is empty or only whitespace yields "". Otherwise only the first character is
        // upper-cased, so "score 7%; " becomes "Score 7%; ".
        if ( !st.trim().equals( "" ) )
        {
            String first = st.substring( 0, 1 ).toUpperCase();
            return first + st.substring( 1, st.length() );
        }
        return "";
    }
}
