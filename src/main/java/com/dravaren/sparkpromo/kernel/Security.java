/*
 * Provides two device helpers. The first builds a PEM text bundle of every issuer certificate
 * accepted by the platform's default X509 trust managers. The second builds a device identifier by
 * joining a Settings.Secure value, the build serial when it can be read, and a salt, then turning
 * the joined string into a hex MessageDigest string.
 */
package com.dravaren.sparkpromo.kernel;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import java.lang.reflect.Field;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import static unnamed.StringCrypt.decode;

public class Security 
{
  private static String convertToPem(X509Certificate cert) throws CertificateEncodingException 
  {
    String BEGIN_CERT = "-----BEGIN CERTIFICATE-----\n";
    String END_CERT = "-----END CERTIFICATE-----";
    // Base64.DEFAULT wraps lines and ends with a newline, so END_CERT can follow the body
    // directly.
    String encodedCertString = Base64.encodeToString(cert.getEncoded(), Base64.DEFAULT);

    return BEGIN_CERT + encodedCertString + END_CERT;
  }

  static public String getRootCertificatesBundle()
  {
      try
      {
          StringBuilder bundle = new StringBuilder();
          
          TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
          // A null KeyStore makes the factory use the system default trust store.
          trustManagerFactory.init((KeyStore) null);
  
          for (TrustManager trustManager : trustManagerFactory.getTrustManagers())
          {
            if (trustManager instanceof X509TrustManager)
            {
              X509TrustManager x509TrustManager = (X509TrustManager) trustManager;
              for (X509Certificate cert : x509TrustManager.getAcceptedIssuers())
              {
                  bundle.append(convertToPem(cert));
                  // Each PEM block is followed by a blank line, so the bundle ends with "\n\n"
                  // when any certificate was added.
                  bundle.append("\n\n");
              }
            }
          }
          
          return bundle.toString();
      }
      catch (Exception e)
      {
          // Any failure returns null rather than a partial bundle, so callers must handle null.
          return null;                
      }
  }
  
  // Reads Build.SERIAL reflectively; null when it is not available
  private static String getSerialNumber()
  {
      String serialNumber;
      try
      {
          Field f = Build.class.getField("SERIAL");
          
          serialNumber = (String) f.get(null);
      }
      catch (Exception e)
      {
          serialNumber = null;
      }

      return serialNumber;
  }
  
  public static String getUniqueDeviceId(Context context)
  {
    // An empty salt leaves the joined string unchanged before hashing.
    return getUniqueDeviceId(context, "");
  }
    
  public static String getUniqueDeviceId(Context context, String salt)
  {
      String androidId = Settings.Secure.getString(context.getContentResolver(), decode(1295));
      String serialNumber = getSerialNumber();
      // The decode(16) separator is inserted only when a serial was read. Otherwise the Settings
      // value is used alone.
      String deviceId = (serialNumber != null) ? androidId + decode(16) + serialNumber : androidId;
      
      // String concatenation turns a null salt into the text "null".
      deviceId = deviceId + salt;

      try 
      {
          // If hashing throws, the unhashed joined string is returned, so the result format
          // depends on whether the digest succeeded.
          deviceId = md5(deviceId);
      } catch (Exception e) 
      {
      }

      return deviceId;
  }

  private static String md5(String s) throws Exception 
  {
      MessageDigest m = MessageDigest.getInstance(decode(1300));

      // getBytes uses the platform default charset.
      m.update(s.getBytes());

      byte[] digest = m.digest();
      StringBuffer hexString = new StringBuffer();

      for (int i = 0; i < digest.length; i++) 
      {
          // Masking with 0xFF maps the signed byte to 0..255. For example, byte -1 gives "ff", and
          // byte 10 gives "a", which is one character long and gets the decode(905) prefix.
          String hex = Integer.toHexString(0xFF & digest[i]);
          if (hex.length() == 1) 
          {
              hexString.append(decode(905));
          }
          hexString.append(hex);
      }

      return hexString.toString();
  }    
}
