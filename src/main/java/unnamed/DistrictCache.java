/*
 * Holds district names keyed by district code, filled from GalretecRepository.listDistricts() when
 * the single instance is first requested and refilled by reload(); lookups give an empty string
 * for a null or unknown code.
 */
package unnamed;

import galretec.entity.DistrictTable;

import java.util.HashMap;
import java.util.Map;

public class DistrictCache {
    
    public Map<Integer, String> districtNames = new HashMap<>();        
    private static DistrictCache instance = null;
    
    private DistrictCache() { }
    
    public static DistrictCache getInstance() {
        if (instance == null) {
            instance = new DistrictCache();
            instance.loadDistricts();
        }
        
        return instance;
    }
    
    public void reload() {
        loadDistricts();
    }
    
    private void loadDistricts() {
        // Clearing first lets a reload drop codes that are no longer listed; a code listed twice
        // keeps the last name put for it.
        districtNames.clear();
        
        for (DistrictTable districtTable : GalretecRepository.listDistricts()) {
            districtNames.put(districtTable.getDistrictCode(), districtTable.getDistrictName());
        }
    }
    
    public String getDistrictName(Integer code) {
        if (code == null || districtNames.get(code) == null)
            return "";
        return districtNames.get(code);
    }
    
}
