#!/bin/bash
# Run by the build (generate-sources) with the build directory T (target): unpacks each AAR that
# maven-dependency-plugin copied to T/aar and puts its classes on the class path (T/classes; the test-only
# ones in T/test-classes), then packages src/main/res, src/main/assets and every AAR's res/ with Debian's
# aapt into T/resources.ap_, writes R.java for the app, for each library package with resources and for
# com.welretix.codec, and writes the test_config.properties that lets Robolectric load them.
set -euo pipefail
cd "$(dirname "$0")/../.."
t=${1:-target}
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=(-S src/main/res)
pkgs=(com.welretix.codec)
for aar in $t/aar/*.aar; do
  d=${aar%.aar}
  [ "$aar" -nt "$d/.done" ] && {
    rm -rf "$d"
    unzip -qo "$aar" classes.jar 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
    out=$t/classes
    case "$d" in */monitor-*|*/espresso-*) out=$t/test-classes ;; esac  # Robolectric's
    [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*' || [ $? = 11 ]; }
    touch "$d/.done"
  }
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.telnelia.wzzyy
END
