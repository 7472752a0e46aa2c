package TuxedoClient.MessageProcess;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import standin.Settings;

/**
 * Stand-in for the core host client's PIN encryption: DESede with the hex key of the settings
 * (pin.key, cibpin.key), returned as upper-case hex text.
 */
public class MessageProcessService {

	public byte[] PinEncrypt(byte[] pin) throws GeneralSecurityException {
		return encrypt(pin, "pin.key");
	}

	public byte[] cibpin_encrypt(byte[] pin) throws GeneralSecurityException {
		return encrypt(pin, "cibpin.key");
	}

	private byte[] encrypt(byte[] pin, String keySetting) throws GeneralSecurityException {
		String hexKey = Settings.get(keySetting);
		byte[] key = new byte[hexKey.length() / 2];
		for (int i = 0; i < key.length; i++) {
			key[i] = (byte) Integer.parseInt(hexKey.substring(2 * i, 2 * i + 2), 16);
		}
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
		StringBuilder hex = new StringBuilder();
		for (byte b : cipher.doFinal(pin)) {
			hex.append(String.format("%02X", b));
		}
		return hex.toString().getBytes();
	}
}
