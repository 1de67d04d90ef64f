#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run by the pom at generate-sources:
# the classes of every unpacked AAR go into the class output (test AARs into the test output),
# and aapt makes R for the app and for each library package, and the resource APK that
# Robolectric loads (named in test_config.properties).
set -euo pipefail
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
for kind in main test; do
  out=$t/classes; [ $kind = test ] && out=$t/test-classes
  for aar in $t/aar/$kind/*.aar; do
    [ -f "$aar" ] && rm -rf "${aar%.aar}" && unzip -qo "$aar" -d "${aar%.aar}"
  done
  for jar in $t/aar/$kind/*/classes.jar $t/aar/$kind/*/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $out
  done
done
res=() pkgs=()
for d in $t/aar/main/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  -F $t/resources.ap_ --extra-packages "$extra"
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.ZaltaDex.Space.AppSolution
PROPS
