#!/bin/sh
# Run by `mvn generate-sources` (see pom.xml) after dependency:build-classpath wrote every AAR path to target/aars.txt.
#  1. unpacks each AAR; its classes.jar (+ libs/*.jar) go into target/classes, i.e. onto the compile and test class path;
#  2. aapt compiles app + AAR resources into target/app.apk (read by Robolectric) and writes R.java for the app
#     and for every AAR package (--extra-packages) into target/generated-sources/r;
#  3. writes target/test-classes/com/android/tools/test_config.properties, which points Robolectric at both;
#  4. writes target/hosts and target/standin.jks, which point the code's https hosts at the stand-in servers (stubs/server).
# Needs: apt-get install -y aapt android-framework-res unzip
set -eu
APP_ID=$1
B=$(pwd)/target
FW=/usr/share/android-framework-res/framework-res.apk   # API 29: aapt cannot read android-all's newer resources.arsc
command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f $FW ] || { echo "android-res.sh: run apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
rm -rf "$B/aar" "$B/generated-sources/r"; mkdir -p "$B/aar" "$B/generated-sources/r" "$B/classes"
RES="" PKGS=""
for aar in $(tr ':' ' ' < "$B/aars.txt"); do
  d="$B/aar/$(basename "$aar" .aar)"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$B/classes"; fi; done
  if [ -d "$d/res" ]; then RES="$RES -S $d/res"; fi
  PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
rm -f "$B/classes/META-INF/MANIFEST.MF"
# aapt 10 predates two things in these AARs: the <id name=".."/> shorthand, and android:lStar (API 31).
sed -i -e 's/<id name=/<item type="id" name=/' -e '/<attr name="android:lStar"\/>/d' "$B"/aar/*/res/values*/*.xml
sed "s/\${applicationId}/$APP_ID/g" src/main/AndroidManifest.xml > "$B/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay --extra-packages "${PKGS#:}" -M "$B/AndroidManifest.xml" \
  -S src/main/res $RES -A src/main/assets -I $FW -J "$B/generated-sources/r" -F "$B/app.apk"
# androidx.core reads R.styleable.ColorStateListItem_android_lStar: alias it to the AAR's own lStar attribute.
sed -i 's/^\( *\)public static final int ColorStateListItem_lStar = \([0-9]*\);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' \
  $(find "$B/generated-sources/r" -name R.java)
mkdir -p "$B/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$B/AndroidManifest.xml" "$B/app.apk" \
  > "$B/test-classes/com/android/tools/test_config.properties"
# The stand-in servers listen on port 443 of STANDIN_IP (the URLs name no port; another loopback address lets two
# checkouts test at once); surefire's argLine reads these two files.
HOSTS="sdk.platform.example sdk.vendor.example sdk.game-platform.example saas-api.collect-cn.example saas-api.collect-global.example"
printf '127.0.0.1 localhost\n%s %s\n' "${STANDIN_IP:-127.0.0.1}" "$HOSTS" > "$B/hosts"
[ -f "$B/standin.jks" ] || keytool -genkeypair -alias standin -keyalg RSA -validity 36500 -dname CN=standin \
  -ext "SAN=$(echo "dns:localhost $HOSTS" | sed 's/ / dns:/g; s/ /,/g')" -keystore "$B/standin.jks" \
  -storepass changeit -keypass changeit 2>/dev/null
