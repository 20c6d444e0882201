package com.jalvelio.util.net;

import com.jalvelio.util.crypto.EncryptionException;
import com.jalvelio.util.text.StringUtils;

import java.io.Serializable;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Proxy setting held as a URI: the scheme names the Type, userinfo holds "user:password" and the
 * host is required. A null uri means no proxy.
 */
public class Proxy implements Serializable{

  private static final long serialVersionUID = 4888558849385047659L;
  public static final int DEFAULT_PORT = 1080;

  // Patterns used to parse userinfo uri component
  private final Pattern USER_INFO_PATTERN = Pattern.compile("([^:]*)([:](.+))?");

  private final URI uri;

  public static enum Type{

    /**
     * Clears both HTTP and SOCKS host and port; these are JVM-wide system properties.
     */
    NONE {
      @Override
      protected Authenticator getAuthenticator(String username, String password, String host, int port) {
        return null;
      }
      @Override
      protected void saveSystemProxySettings(String host, int port, String username, String password) {
        Properties sysProp = System.getProperties();
        sysProp.remove("http.proxyHost");
        sysProp.remove("http.proxyPort");
        sysProp.remove("socksProxyHost");
        sysProp.remove("socksProxyPort");
        System.setProperties(sysProp);
      }
      },

    HTTP {
      @Override
      protected Authenticator getAuthenticator(String username, String password, String host, int port) {
        return new ProxyAuthenticator(username,password,host,port);
      }
      @Override
      protected void saveSystemProxySettings(String host, int port, String username, String password) {
        // Removes the SOCKS settings so only one proxy kind is active. Credentials are not written
        // here; they go through the Authenticator.
        Properties sysProp = System.getProperties();
        sysProp.remove("socksProxyHost");
        sysProp.remove("socksProxyPort");
        sysProp.setProperty("http.proxyHost",host);
        sysProp.setProperty("http.proxyPort",Integer.toString(port));
        sysProp.setProperty("http.keepAlive", "false");
        sysProp.setProperty("http.agent", "Vaultline Client");
        System.setProperties(sysProp);
      }
      },

    SOCKS{
      @Override
      protected Authenticator getAuthenticator(String username, String password, String host, int port) {
        return new ProxyAuthenticator(username,password,host,port);
      }
      @Override
      protected void saveSystemProxySettings(String host, int port, String username, String password) {
        Properties sysProp = System.getProperties();
        sysProp.remove("http.proxyHost");
        sysProp.remove("http.proxyPort");
        sysProp.setProperty("socksProxyHost",host);
        sysProp.setProperty("socksProxyPort",Integer.toString(port));
        System.setProperties(sysProp);
      }
      };

    /**
     * Returns null for NONE.
     */
    protected abstract Authenticator getAuthenticator(String username, String password, String host, int port);

    /**
     * Override to save proxy configurations to system properties. These vary depending on
     * the proxy type and expected protocol needs.
     */
    protected abstract void saveSystemProxySettings(String host,int port, String username, String password);

  }

  /**
   * Constructs a default no-proxy instance. No arguments are required.
   */
  public Proxy() {
    this.uri = null;
  }

  /**
   * Constructs a proxy instance from a URI.
   * <p>
   * If a <tt>URI</tt> is supplied, its scheme must not be null and must resolve to one of the
   * enumerated values in Type; otherwise an {@link IllegalArgumentException} is thrown.
   *
   * @param uri The proxy URI, may be <tt>null</tt>.
   */
  public Proxy(URI uri) {
    this.uri = uri;

    if (uri == null)
      return;

    String scheme = uri.getScheme();
    if (scheme == null)
      throw new IllegalArgumentException("Proxy URI must have a valid scheme");

    // Used only as a check: valueOf throws IllegalArgumentException for a scheme outside Type,
    // e.g. "ftp".
    Type.valueOf(scheme.toUpperCase());
  }

  /**
   * Constructs a new proxy object based on a string.
   * If the path component contains <tt>enc</tt> (ignoring case), the userinfo component
   * is assumed encrypted and is decrypted.
   *
   * @param uri  String representation of a URI.
   * @throws URISyntaxException
   */
  public Proxy(String uri) throws URISyntaxException {

    // A null or blank string yields a no-proxy instance.
    if (normalize(uri) != null) {

      URI tmpURI = new URI(uri);
      String type = tmpURI.getScheme();
      String user = tmpURI.getUserInfo();
      String host = tmpURI.getHost();
      int port = tmpURI.getPort();
      String path = tmpURI.getPath();

      // Matches the "/encrypted" path that toString() writes, so a stream() and parse() round trip
      // decrypts the userinfo.
      boolean encrypted = path!=null && path.toLowerCase().contains("enc");
      String userinfo = encrypted ? attemptDecrypt(user) : user;

      // Path, query and fragment are dropped, so the marker is not kept and userinfo is stored as
      // decrypted.
      this.uri = new URI(type, userinfo, host, port, null, null, null);

    } else {
      this.uri = null;
    }
  }

  /**
   * Constructor.<br>
   * <pre>
   * <tt>protocol |   host:port   | [username | password]</tt>
   * <tt>http     |  proxy1:1080  |  user1    |  abc123</tt>
   * <tt>socks    |  proxy3:3128  |  user3    |  ghi789</tt>
   * <tt>none</tt>
   * </pre>
   * A null or blank host results in type NONE; a null type with a host results in type HTTP.
   * A password is only used if a username is provided.
   * @param type
   * @param host
   * @param port
   * @param username
   * @param password
   * @throws URISyntaxException
   */
  public Proxy(Type type, String host, int port, String username, String password) throws URISyntaxException {

    host     = normalize(host);
    username = normalize(username);

    // A negative port becomes 0, which getPort() reports as DEFAULT_PORT.
    if (port < 0)
      port = 0;

    // e.g. host "  " gives NONE even for SOCKS; a null type with host "proxy1" gives HTTP.
    type = host == null ? Type.NONE : type != null ? type : Type.HTTP;

    if (type != Type.NONE) {
      String userinfo;

      if (username != null) {
        // An empty password gives "user1" alone, with no trailing colon.
        if (password != null && password.length() > 0)
          userinfo = username + ":" + password;
        else
          userinfo = username;
      } else
        userinfo = null;

      // Scheme is written in lowercase, e.g. "socks"; getType() uppercases it back.
      uri = new URI(type.toString().toLowerCase(), userinfo, host, port, null, null, null);
    } else
      uri = null;

  }

  /**
   * Same as {@link #Proxy(Type, String, int, String, String)} with {@code username} and {@code password} set to {@code null}
   * @param type
   * @param host
   * @param port
   * @throws URISyntaxException
   */
  public Proxy(Type type, String host, int port) throws URISyntaxException {
    this(type, host, port, null, null);
  }

  /**
   * Saves the proxy settings to the system properties. These are changed accordingly depending on
   * the type value and what protocols the proxy is supposed to work with.
   * <br>Type None:
   * Clears all settings, no proxy
   * <br>Type HTTP
   * Removes socks proxy host and port.
   * <br>Type Socks
   * Removes HTTP proxy host and port
   */
  public void saveSystemProxySettings() {
    Type type = this.getType();
    String host = this.getHost();
    int port = this.getPort();
    String username = this.getUsername();
    String password = this.getPassword();

    // Changes JVM-wide system properties, affecting every connection in the process.
    type.saveSystemProxySettings(host, port, username, password);
  }

  /**
   * Attempts to decrypt the text.
   *
   * @param text The text to be decrypted
   * @return decrypted text, or the original text if decryption fails
   */
  private static String attemptDecrypt(String text) {
    // Any EncryptionException yields the input unchanged.
    try {return StringUtils.decrypt(text);} catch (EncryptionException e) {}
    return text;
  }

  /**
   * Encrypts the text.
   *
   * @param text
   *            the string to encrypt
   * @return encrypted text, or null if encryption fails
   */
  private static String encrypt(String text) {
    try {return StringUtils.encrypt(text);} catch (EncryptionException e) {}
    return null;
  }


  /**
   * Returns a <i>trimmed</i>, <i>non-null</i> string.
   * Returns <tt>null</tt> if the original value was <tt>null</tt> or
   * post-trimmed value is empty
   *
   * @param value
   * @return null or trimmed value
   *
   */
  private static String normalize(String value) {
    if (value == null)
      return null;

    value = value.trim();

    return value.length() > 0 ? value : null;
  }


  public URI getURI() {
    return uri;
  }

  /**
   * NONE - Returned if URI is null or if host has not been defined
   */
  public Type getType() {

    // The host decides whether a proxy is used; an empty or unknown scheme falls back to HTTP.
    if (uri == null)
      return Type.NONE;

    String host = uri.getHost();

    if (host == null || host.trim().length() == 0)
      return Type.NONE;

    String scheme = uri.getScheme();

    if (scheme == null || scheme.trim().length() == 0)
      return Type.HTTP;

    try
    {
      return Type.valueOf(scheme.trim().toUpperCase());
    } catch (IllegalArgumentException e)
    {
      return Type.HTTP;
    }

  }


  public String getHost() {
    return uri != null ? uri.getHost() : null;
  }


  public int getPort() {
    int result = uri != null ? uri.getPort() : 0;
    // An undefined (-1) or zero port gives 1080.
    return result > 0 ? result : DEFAULT_PORT;
  }


  public boolean useProxy() {
    Type type = this.getType();
    return type != null && type != Type.NONE;
  }


  /**
   * Short hand for <br>
   *
   * <pre>
   * {@code getUsername() != null}
   * </pre>
   *
   * @return <tt>true</tt> if a username has been provided
   */
  public boolean useAuthentication() {
    return getUsername() != null;
  }



  /**
   * username component of <tt>userinfo</tt>
   *
   * <br><i>
   * The username must not be null or empty if useAuthentication is to return true.
   * </i>
   */
  public String getUsername() {
    // Userinfo passes through attemptDecrypt before it is split.
    String userInfo = uri != null ? attemptDecrypt(uri.getUserInfo()) : null;
    
    if (userInfo == null || userInfo.trim().length() == 0)
      return null;

    Matcher matcher = USER_INFO_PATTERN.matcher(userInfo.trim());

    if (matcher.find())
    {
      String result = matcher.group(1);
      if (StringUtils.hasText(result))
        return result;
      result = matcher.group(1);
      return StringUtils.hasText(result) ? result : null;
    }

    return null;
  }


  public String getPassword() {
    String userInfo = uri != null ? uri.getUserInfo() : null;

    if (userInfo == null || userInfo.trim().length() == 0)
      return null;

    Matcher matcher = USER_INFO_PATTERN.matcher(userInfo.trim());

    if (matcher.find())
    {
      // e.g. "user1:abc123" gives group 1 "user1" and group 3 "abc123"; a password keeps any colon
      // it holds.
      String result = matcher.group(3);
      return StringUtils.hasText(result) ? result : null;
    }

    return null;
  }


  @Override
  public int hashCode() {
    return this.uri != null ? this.uri.hashCode() : 0;
  }


  @Override
  public boolean equals(Object ref) {
    if (!(ref instanceof Proxy))
      return false;

    Proxy refp = (Proxy) ref;

    // Two instances with null uri are equal, matching hashCode 0; null and non-null are never
    // equal.
    if (this.uri != null && refp.uri != null)
      return this.uri.equals(refp.uri);

    return this.uri == refp.uri;
  }


  @Override
  public String toString() {
    if (uri == null)
      return "";

    // If encryption fails this is null and the credentials are left out of the string.
    String encryptedUserinfo = encrypt(uri.getUserInfo());

    try
    {
      // Add /encrypted to mark user info encrypted
      return new URI(
          uri.getScheme(),
          encryptedUserinfo,
          uri.getHost(),
          getPort(),
          "/encrypted",
          null,
          null).toString();
    } catch (URISyntaxException e)
    {
      return "ERROR: " + e.getMessage();
    }
  }


  /**
   * The authenticator is based on the currently set Type, Username and Password. It will change as a
   * response to any changes to the settings.
   * <br><br>
   * <b>Note:</b> {@code null} is returned if the Proxy object doesn't use authentication.
   * @return Authenticator to be used with a HttpURLConnection.
   */
  public Authenticator getAuthenticator() {

    Type type = this.getType();
    String username = this.getUsername();
    String password = this.getPassword();

    // Change null-values to empty string
    username = (username == null) ? "" : username;
    password = (password == null) ? "" : password;

    // With no username this returns null even when a password is set.
    if (username.length() <= 0)
      return null;

    return ( type != null ? this.getType().getAuthenticator(username, password, getHost(), getPort()) : null );
  }

  /**
   * String representation suitable for streaming into storage
   * @return {@link #toString()}
   */
  public String stream() {
    return this.toString();
  }

  /**
   * @throws ParseException
   */
  public static Proxy parse(String text) throws ParseException {
    text = normalize(text);

    if (text == null)
      return new Proxy();
    
    try
    {
      return new Proxy(text);
    } 
    catch (URISyntaxException e)
    {
      // The error offset is always 0.
      throw new ParseException(text, 0);
    }
  }

  /**
   * Accepts null, a Proxy, or any value whose toString() parses. Parse failures surface as
   * ClassCastException carrying the ParseException's stack trace.
   */
  public static Proxy valueOf(Object value) {
    if (value == null)
      return new Proxy();
    
    if (value instanceof Proxy)
      return (Proxy) value;
    
    try{
      String text = value.toString();
      
      if (text.trim().length() == 0)
        return new Proxy();
      
      return Proxy.parse(text);
    }catch (ParseException e){
      ClassCastException error = new ClassCastException(e.getMessage());
      error.setStackTrace(e.getStackTrace());
      throw error;
    }
  }

  // Used for HTTP and SOCKS
  private static class ProxyAuthenticator extends Authenticator{

    private PasswordAuthentication pwauth;
    private final String host;
    private final int port;

    public ProxyAuthenticator(String username,String password,String host,int port) {
      // The credentials answer only the proxy at host:port, never a server that asks for a login.
      pwauth = new PasswordAuthentication(username, password.toCharArray());
      this.host = host;
      this.port = port;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
      // The JDK asks for SOCKS5 proxy credentials as a server request, by the proxy's host and port.
      boolean proxy = getRequestorType() == RequestorType.PROXY || "SOCKS5".equals(getRequestingProtocol());
      return proxy && getRequestingPort() == port && host.equalsIgnoreCase(getRequestingHost()) ? pwauth : null;
    }

  }

}
