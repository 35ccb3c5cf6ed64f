/*
 * Carries one can_login flag, false by default, readable and writable through the accessors or
 * directly, since the field is public.
 */
package com.milatec.app.data_transfer_object;

public class SocialCheckOutput {
    public SocialCheckOutput(){
    }

    public SocialCheckOutput(boolean can_login) {
        this.can_login = can_login;
    }

    public boolean isCan_login() {
        return can_login;
    }

    public void setCan_login(boolean can_login) {
        this.can_login = can_login;
    }

    public boolean can_login=false ;
}
