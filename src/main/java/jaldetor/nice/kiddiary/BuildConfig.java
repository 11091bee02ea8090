package jaldetor.nice.kiddiary;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
