package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The texts and links of one hosting provider's credentials form: the account page, the optional
 * domain suffix, the error messages of each field and their details, and the account hint.
 */
public final class ProviderTexts {
   private final String url;
   private final String domainSuffix;
   private final String domainError;
   private final String userNameError;
   private final String passwordError;
   private final String errorDetails;
   private final String description;
   private final String passwordErrorDetails;

   /**
    * Argument order matters: all are Strings, and description comes before passwordErrorDetails. A
    * swap compiles and silently mixes up the texts.
    */
   public ProviderTexts(String url, @Nullable String domainSuffix, @Nullable String domainError, String userNameError, String passwordError, String errorDetails, String description, String passwordErrorDetails) {
      this.url = url;
      this.domainSuffix = domainSuffix;
      this.domainError = domainError;
      this.userNameError = userNameError;
      this.passwordError = passwordError;
      this.errorDetails = errorDetails;
      this.description = description;
      this.passwordErrorDetails = passwordErrorDetails;
   }

   /**
    * The page where an account is created.
    */
   public String getUrl() {
      return this.url;
   }

   /**
    * Null when the provider has no domain of its own.
    */
   @Nullable
   public String getDomainSuffix() {
      return this.domainSuffix;
   }

   /**
    * May be null, since the constructor accepts a null domainError.
    */
   public String getDomainError() {
      return this.domainError;
   }

   public String getUserNameError() {
      return this.userNameError;
   }

   public String getPasswordError() {
      return this.passwordError;
   }

   /**
    * The details shown with a domain or user name error.
    */
   public String getErrorTitle() {
      // Returns the errorDetails argument despite the getter's name.
      return this.errorDetails;
   }

   /**
    * The details shown with a password error.
    */
   public String getPasswordErrorTitle() {
      // Returns the passwordErrorDetails argument, the last constructor argument.
      return this.passwordErrorDetails;
   }

   /**
    * The hint shown above the Create Account link.
    */
   public String getDescription() {
      return this.description;
   }
}
