/*
 * Reads an SDK type number from assets/appconfig.json when the application is created, then uses
 * it to pick the asset ShareSDK_<type>.xml and initialise MobSDK with the AppKey and AppSecret of
 * that file's MobSdk element. sharePhoto and shareText each build ShareParams and hand them to
 * shareToPlatform. shareToPlatform re-reads the same XML to register the attributes of the target
 * platform's element before sharing. The static m_SdkType is written by InitMobSdk and read by
 * GetXmlRoot, so InitMobSdk must run first. Unity receives "client" when the platform's app is
 * missing and "success" when a share completes.
 */
package com.zenvorio.gamety;

import android.app.Application;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.mob.MobSDK;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Share extends ShareBase {
    /**
     * Holds the string form of appconfig.json's integer SDKType, for example "3" for SDKType 3,
     * which GetXmlRoot turns into "ShareSDK_3.xml"; while unset, concatenation gives
     * "ShareSDK_null.xml".
     */
    static String m_SdkType;

    @Override
    public void onApplicationCreate(Application app) {
        Log("onApplicationCreate start");
        super.onApplicationCreate(app);
        InitMobSdk(app);
        Log("onApplicationCreate end");
    }

    @Override
    public void sharePhoto(int platform, String imagePath) {
        Log("sharePhoto start. platform=" + platform + ", photoPath=" + imagePath);
        Platform.ShareParams Sparams = new Platform.ShareParams();
        Sparams.setImagePath(imagePath);
        Sparams.setShareType(Platform.SHARE_IMAGE);
        shareToPlatform(platform, Sparams);
        Log("sharePhoto end");
    }

    @Override
    public void shareText(int platform, String text) {
        Log("shareText start. platform=" + platform + ", text=" + text);
        Platform.ShareParams Sparams = new Platform.ShareParams();
        Sparams.setText(text);
        Sparams.setShareType(Platform.SHARE_TEXT);
        shareToPlatform(platform, Sparams);
        Log("shareText end.");
    }

    void InitMobSdk(Application app){
        Log("InitMobSdk start.");
        try
        {
            InputStream input = app.getAssets().open("appconfig.json");
            BufferedReader br=new BufferedReader(new InputStreamReader(input));
            StringBuilder sb=new StringBuilder();
            String line;
            // Lines are joined without separators, which JSON parsing tolerates.
            while((line=br.readLine())!=null) {
                sb.append(line);
            }
            input.close();
            br.close();
            JSONObject mapData= new JSONObject(sb.toString());
            // getInt throws JSONException when SDKType is missing or not numeric; the catch below
            // then skips InitMobSdkInfo, so MobSDK is never initialised.
            m_SdkType = String.valueOf(mapData.getInt("SDKType"));
            Log("InitMobSdk SDKType="+m_SdkType);

            InitMobSdkInfo(app);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log("InitMobSdk end.");
    }

    void shareToPlatform(int platform, Platform.ShareParams shareParams)
    {
        Log("[Share:shareToPlatform] platform:"+platform);
        Log("[Share:shareToPlatform] params:"+shareParams.toString());

        // The numeric platform id is mapped to the name that both the XML element tag and
        // ShareSDK.getPlatform use.
        String platformName = ShareSDK.platformIdToName(platform);
        // Platform dev info is re-registered from the XML on every share, not only at startup.
        InitPlatformInfo(this.mActivity.getApplication(), platformName);
        Platform Splatform = ShareSDK.getPlatform(platformName);
        // Without the platform's client app installed, Unity gets "client" and no listener is set
        // or share attempted.
        if (!Splatform.isClientValid()) {
            // 此时本机并没有相关客户端存在时，我们需要进行提示
            Log("shareToPlatform. 没安装相关客户端, platformName="+platformName);
            Utils.unitySendMessage("ActionMobShare", "client");
            return;
        }
        // 设置分享事件回调
        Splatform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                Log("shareToPlatform:onError  分享失败"+arg2.getStackTrace().toString());
                Log("shareToPlatform:onError  分享失败"+arg2.getMessage());
                arg2.getMessage();
                arg2.printStackTrace();
            }
            @Override
            public void onComplete(Platform arg0, int arg1,HashMap<String, Object> arg2) {
                Log("shareToPlatform:onComplete 分享成功");
                Utils.unitySendMessage("ActionMobShare", "success");
            }
            @Override
            public void onCancel(Platform arg0, int arg1) {
                Log("shareToPlatform:onCancel  分享取消");
            }
        });
        Splatform.share(shareParams);
    }

    void InitMobSdkInfo(Application app){
        Log("=========================== InitMobSdkInfo begn ===========================");
        Element root = GetXmlRoot(app);
        if (root == null) {
            Log("InitMobSdkInfo fail. 1");
            return;
        }

        NodeList rootNodeList = root.getChildNodes();
        if(rootNodeList==null && root == null){
            Log("InitMobSdkInfo fail. 2");
            return;
        }

        String appKey="";
        String appSecret="";
        // Only the first MobSdk element is used, because of the break.
        for(int i = 0; i < rootNodeList.getLength(); i++){
            Node node = rootNodeList.item(i);
            String nodeName = node.getNodeName();
            short nodeType = node.getNodeType();
            Log("InitMobSdkInfo. nodeName="+nodeName+"  nodeType="+nodeType);
            if (nodeType==Node.ELEMENT_NODE && "MobSdk".equals(nodeName)) {
                // If either attribute is absent, getNamedItem yields null and this line throws;
                // InitMobSdk's catch absorbs it and MobSDK.init is skipped.
                appKey = node.getAttributes().getNamedItem("AppKey").getNodeValue();
                appSecret = node.getAttributes().getNamedItem("AppSecret").getNodeValue();
                break;
            }
        }

        // Reached even when no MobSdk element exists, in which case both values are still the
        // empty strings set above.
        MobSDK.init(app,appKey,appSecret);

        Log("InitMobSdkInfo success");
        Log("=========================== InitMobSdkInfo end ===========================");
    }

    static void Log(String message){
        Utils.log("MobShareSDK " + message);
    }


    /**
     * 作用：初始化第三方平台信息
     * @param app 应用
     * @param platform 分享的平台
     */
    static void InitPlatformInfo(Application app, String platform){
        Log("InitPlatformInfo 1");
        Element root = GetXmlRoot(app);
        if (root == null) {
            Log("InitPlatformInfo fail. 2");
            return;
        }

        NodeList rootNodeList = root.getChildNodes();
        Log("InitPlatformInfo 3");
        if(rootNodeList==null){
            Log("InitPlatformInfo fail. 4");
            return;
        }
        Log("InitPlatformInfo 5  nodeList.getLength()="+rootNodeList.getLength());

        // There is no break here, so every element whose tag matches the platform name is
        // registered in turn.
        for(int i = 0; i < rootNodeList.getLength(); i++){
            Node node = rootNodeList.item(i);
            String nodeName = node.getNodeName();
            if (node.getNodeType()==Node.ELEMENT_NODE && platform.equals(nodeName)) {
                Log("------------------------↓"+nodeName+"↓-------------------------------");
                HashMap<String, Object> netMap = new HashMap<String, Object>();

                NamedNodeMap attrs = node.getAttributes();
                // Each attribute becomes one map entry; for example, an element with a="1" b="2"
                // yields {a=1, b=2}.
                for(int j = 0; j < attrs.getLength(); j++){
                    Node attr = attrs.item(j);
                    if (attr.getNodeType()==Node.ATTRIBUTE_NODE) {
                        netMap.put(attr.getNodeName(), attr.getNodeValue());
                    }
                }
                // 平台初始化信息
                ShareSDK.setPlatformDevInfo(nodeName, netMap);
                Log("------------------------↑"+nodeName+"↑-------------------------------");
            }
        }
    }

    /**
     * Returns null on any failure, such as a missing asset or malformed XML, and both callers stop
     * when they get null.
     */
    static Element GetXmlRoot(Application app){
        try {
            String xmlFileName = "ShareSDK_"+m_SdkType+".xml";
            Log("[Share:GetXmlRoot] xmlPath:"+xmlFileName);
            InputStream is = app.getAssets().open(xmlFileName);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            Document doc = dbf.newDocumentBuilder().parse(is);
            Element root = doc.getDocumentElement();
            is.close();
            return root;
        } catch (Exception e) {
            e.printStackTrace();
            Log("[Share:GetXmlRoot] getMessage: "+ e.getMessage());
            Log("[Share:GetXmlRoot] xmlPath: "+ e.getLocalizedMessage());
            return null;
        }
    }
}
