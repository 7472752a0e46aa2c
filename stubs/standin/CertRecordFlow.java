package standin;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.flow.action.IAction;

/**
 * Stand-in for the other system's remote flows CRT00001 and UIF02047 (a user's certificate
 * record): the certDN and the serial number, under the name serialName, of the request's userId,
 * from the table cert.* of the settings.
 */
public class CertRecordFlow implements IAction {

	private String serialName;

	public int execute(BlogicContext context, DataMap confMap) {
		DataMap dataMap = context.getDataMap();
		String userId = dataMap.getElementValue("userId");
		dataMap.put("certDN", Settings.get("cert." + userId + ".certDN"));
		dataMap.put(serialName, Settings.get("cert." + userId + ".serialNo"));
		return 0;
	}

	public void setSerialName(String serialName) {
		this.serialName = serialName;
	}
}
