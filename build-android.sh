#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class path (target/classes),
# makes R with Debian's aapt, the stand-in server's certificate with keytool, and the config
# Robolectric reads. Run by Maven at generate-sources with the build folder as its argument.
set -euo pipefail
target=$1
cd "$(dirname "$0")"
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$gen" "$target/test-classes/com/android/tools"
res=() packages=()
for aar in "$target"/aar/*.aar; do
    dir=$target/aar/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    fi
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --auto-add-overlay --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$target/app.ap_"
mkdir -p "$gen/com/allevel/tumbloader"
cat > "$gen/com/allevel/tumbloader/BuildConfig.java" <<JAVA
package com.allevel.tumbloader;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
JAVA
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.allevel.tumbloader
PROPS
# The stand-in server's certificate, for every host name in stubs/hosts, and a trust store
# holding it for the app's JVM.
if [ ! -f "$target/standin-trust.p12" ]; then
    san=$(awk '$1 == "127.0.0.1" { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' stubs/hosts)
    keytool -genkeypair -keystore "$target/standin.p12" -storepass standin -alias standin -keyalg RSA \
        -dname CN=standin -validity 3650 -ext "SAN=$san" -noprompt
    keytool -exportcert -keystore "$target/standin.p12" -storepass standin -alias standin -file "$target/standin.cer"
    keytool -importcert -keystore "$target/standin-trust.p12" -storepass standin -alias standin \
        -file "$target/standin.cer" -noprompt
fi
