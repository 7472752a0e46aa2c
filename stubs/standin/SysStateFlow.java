package standin;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataList;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.flow.action.IAction;

/**
 * Stand-in for the other system's remote flow BAS05991 (system states), answering from the table
 * bas05991.* of the settings: without onBankId the list onBankStateList of every system's
 * onBankId, onBankSystem and onBankURL; with it, that system's onBankState.
 */
public class SysStateFlow implements IAction {

	public int execute(BlogicContext context, DataMap confMap) {
		DataMap dataMap = context.getDataMap();
		String onBankId = dataMap.getElementValue("onBankId");
		if (onBankId != null) {
			dataMap.put("onBankState", Settings.get("bas05991." + onBankId + ".state"));
			return 0;
		}
		DataList list = new DataList();
		for (String id : Settings.get("bas05991.ids").split(",")) {
			DataMap row = list.createSubDataMap();
			row.put("onBankId", id);
			row.put("onBankSystem", Settings.get("bas05991." + id + ".system"));
			row.put("onBankURL", Settings.get("bas05991." + id + ".url"));
			list.add(row);
		}
		dataMap.put("onBankStateList", list);
		return 0;
	}
}
