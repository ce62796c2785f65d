package net.telriria.skeleton.googleplay;

public class Settings {
    /**
     * Endpoint that receives the registration form posted by MyRemoteRegistrar. The system property
     * gcm.registration.url points it elsewhere, e.g. at a backend on this machine.
     */
    public static final String GCM_REGISTRATION_URL = System.getProperty("gcm.registration.url", "https://api.app-backend.example/api/app/gcm");
    public static final String ACCEPT_HEADER_JSON = "application/vnd-v1.0+json";
    public static final long GCM_FORCE_REGISTRATION_DELAY = 604800L;
}
