// Stand-in for the Pendo SDK (sdk.pendo.io), which no registry serves: a guide; no guides are ever loaded here.
package sdk.pendo.io.models;

public class GuideModel {
}
