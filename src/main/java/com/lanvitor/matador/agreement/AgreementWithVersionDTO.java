/*
 * Serializable list of agreements plus the one version number that covers them all.
 */
package com.lanvitor.matador.agreement;

import java.io.Serializable;
import java.util.List;

public class AgreementWithVersionDTO implements Serializable{
    public List<AgreementDTO> agreements;
    public int agreementVersion;
}
