package cn.com.infosec.netsign.agent;

import cn.com.infosec.netsign.agent.exception.NetSignAgentException;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the signature server client's result: its items by type.
 */
public class NetSignResult {

	private final Map<String, Object> items = new HashMap<String, Object>();

	void put(String type, Object value) {
		items.put(type, value);
	}

	public String getStringResult(String type) throws NetSignAgentException {
		return (String) get(type, String.class);
	}

	public byte[] getByteArrayResult(String type) throws NetSignAgentException {
		return (byte[]) get(type, byte[].class);
	}

	private Object get(String type, Class<?> kind) throws NetSignAgentException {
		Object value = items.get(type);
		if (value != null && !kind.isInstance(value)) {
			throw new NetSignAgentException(NetSignAgent.ERROR_RESULT_TYPE, type + " is not a " + kind.getSimpleName());
		}
		return value;
	}
}
