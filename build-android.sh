#!/usr/bin/env bash
# Run by Maven (pom.xml, generate-sources): puts the AARs' classes on the class path, makes R and the
# resource APK with aapt, builds the engine stand-in (stubs/ttmx.c) and tells Robolectric where the APK is.
# Arguments: the JDK's home, the framework-res.apk that aapt links against.
set -e
t=target
for a in $t/aar/*.aar; do
  d=$t/aar/$(basename $a .aar); rm -rf $d; unzip -qo $a -d $d
  case $d in *androidx.test*) o=$t/test-classes;; *) o=$t/classes;; esac
  mkdir -p $o; if [ -f $d/classes.jar ]; then unzip -qo $d/classes.jar -d $o; fi
done
mkdir -p $t/generated-sources/r $t/native $t/test-classes/com/android/tools
s=$t/aar/com.android.support
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
  -S $s.appcompat-v7-28.0.0/res -S $s.support-compat-28.0.0/res -S $s.coordinatorlayout-28.0.0/res \
  -A src/test/assets -0 '' -I "$2" -J $t/generated-sources/r -F $t/resources.ap_ \
  --extra-packages com.mysquar.sdk:android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout
gcc -shared -fPIC -I"$1/include" -I"$1/include/linux" stubs/ttmx.c -o $t/native/libTTMX.so
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/test/assets
android_custom_package=com.telrorix.wushuking
END
