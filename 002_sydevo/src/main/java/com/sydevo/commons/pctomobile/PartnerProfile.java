package com.sydevo.commons.pctomobile;

/**
 * <p>Title: PartnerProfile</p>
 * <p>Description: An instance of PartnerProfile. An agent must belong to a Branch, and a Branch must belong to a Partner.</p>
 *
 */
public class PartnerProfile {
    /**
    * Identifier of the Partner or Wallet account owner
    */
    public String partnerid;
    /**
    * Identifier of the Branch entity owned by the Partner
    */
    public String branchid;
    /**
    * The name of the Partner or Wallet account owner
    */
    public String partnername;
    /**
    * Identifier of the Agent entity owned by the Branch with a given username
    */
    public int agentid;
    /**
    * The wallet balance of the Branch, or of the Partner if the Branch payment type is TRANSIENT
    */
    public float wallet;
    /**
    * The AMAX wallet balance of the Branch, or of the Partner if the Branch AMAX payment type is TRANSIENT
    */
    public float antonwallet;
    /**
    * The current Payment Type assigned to the Branch
    */
    public String paymenttype;
    /**
    * The current AMAX Payment Type assigned to the Branch
    */
    public String antonpaymenttype;
    /**
     * The current username of the Agent
     */
    public String username;
    /**
     * The current password of the Agent
     */
    public String password;
    /**
     * The current active state of the Agent
     */
    public int active=0;
    /**
     * The current locked/unlocked state of the Agent
     */
    public int locked=0;
    /**
     * The current gceta of the Agent
     */
    public int gceta=0;
    /**
     * The Applications allowed for the Agent
     */
    public String applications;
    /**
     * The Agent's allowed top-up amount values
     */
    public String topupvalues;
    /**
     * The Partner's mode of operation
     */
    public String mode;
    /**
     * The Partner's mapped values
     */
    public String mapvalues;


}
