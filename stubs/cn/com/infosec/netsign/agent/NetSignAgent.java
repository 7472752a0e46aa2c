package cn.com.infosec.netsign.agent;

import cn.com.infosec.netsign.agent.exception.NetSignAgentException;
import cn.com.infosec.netsign.agent.exception.ServerProcessException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.ResourceBundle;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the signature server client. An attached signature is the Base64 of the plain text,
 * a dot, and the Base64 of its HmacSHA256 under the key netsign.key; the signer's certificate
 * (subject, issuer, serial number, start and end in epoch seconds) comes from the same settings,
 * read in initialize.
 */
public class NetSignAgent {

	static final int ERROR_NOT_INITIALIZED = -1000;

	static final int ERROR_RESULT_TYPE = -1001;

	static final int ERROR_VERIFY = -1002;

	private static ResourceBundle settings;

	public static void initialize(ResourceBundle res) throws NetSignAgentException {
		if (!res.containsKey("netsign.key")) {
			throw new NetSignAgentException(ERROR_NOT_INITIALIZED, "netsign.key is missing");
		}
		settings = res;
	}

	public static NetSignResult attachedSignature(byte[] plain, String subject, String digest, boolean useTSA)
			throws NetSignAgentException, ServerProcessException {
		Base64.Encoder encoder = Base64.getEncoder();
		NetSignResult result = new NetSignResult();
		result.put("Base64_Signed_Text", encoder.encodeToString(plain) + "." + encoder.encodeToString(mac(plain)));
		return result;
	}

	public static NetSignResult attachedVerify(String signedText, String tsaText, boolean needCert)
			throws NetSignAgentException, ServerProcessException {
		String[] parts = signedText.split("\\.");
		byte[] plain;
		byte[] signature;
		try {
			plain = Base64.getDecoder().decode(parts[0]);
			signature = Base64.getDecoder().decode(parts[1]);
		} catch (RuntimeException e) {
			throw new NetSignAgentException(ERROR_VERIFY, "not an attached signature");
		}
		if (!MessageDigest.isEqual(signature, mac(plain))) {
			throw new NetSignAgentException(ERROR_VERIFY, "signature does not verify");
		}
		NetSignResult result = new NetSignResult();
		result.put("Byte_Array_Plain_Text", plain);
		result.put("Sign_Subject", settings.getString("netsign.cert.subject"));
		result.put("Sign_Issuer_Subject", settings.getString("netsign.cert.issuer"));
		result.put("Sign_Ser_Number", settings.getString("netsign.cert.serial"));
		result.put("Sign_Start_Time", settings.getString("netsign.cert.start"));
		result.put("Sign_End_Time", settings.getString("netsign.cert.end"));
		return result;
	}

	public static NetSignResult attachedVerify4UKey2G(String signedText, String tsaText, boolean needCert,
			String processor) throws NetSignAgentException, ServerProcessException {
		return attachedVerify(signedText, tsaText, needCert);
	}

	private static byte[] mac(byte[] plain) throws NetSignAgentException {
		if (settings == null) {
			throw new NetSignAgentException(ERROR_NOT_INITIALIZED, "NetSignAgent is not initialized");
		}
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(settings.getString("netsign.key").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			return mac.doFinal(plain);
		} catch (GeneralSecurityException e) {
			throw new NetSignAgentException(ERROR_VERIFY, e.getMessage());
		}
	}
}
