/*
 * DN_AND_SAN is true for both inDN and inSAN, DN and SAN each for one.
 */
package de.quavaro.enums;

public enum EmailLocation {
   DN,
   SAN,
   DN_AND_SAN;

   public boolean inDN() {
      return equals(DN) || equals(DN_AND_SAN);
   }

   public boolean inSAN() {
      return equals(SAN) || equals(DN_AND_SAN);
   }
}
