#!/usr/bin/env bash
# Build step run by pom.xml (antrun, generate-sources): unpacks the AARs that the dependency plugin
# copied (main ones onto target/classes, test-only ones onto target/test-classes) and makes R and the
# resource package with Debian's aapt.  Usage: android.sh <build dir> <framework-res.apk>
set -euo pipefail
out=$1
framework=$2
mkdir -p "$out/classes" "$out/test-classes" "$out/aar" "$out/generated-sources/r"

explode() { # aar, class dir
  local aar=$1 dest=$2 dir
  dir="$out/aar/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    # exit 11: the jar holds nothing but META-INF
    [ -f "$jar" ] && { unzip -qqo "$jar" -d "$dest" -x 'META-INF/*' || [ $? -eq 11 ]; }
  done
  return 0
}

main_aars=()
for aar in "$out"/aars/main/*.aar; do
  [ -f "$aar" ] || continue
  main_aars+=("$(basename "$aar")")
  explode "$aar" "$out/classes"
done
for aar in "$out"/aars/test/*.aar; do
  [ -f "$aar" ] || continue
  case " ${main_aars[*]} " in *" $(basename "$aar") "*) continue ;; esac
  explode "$aar" "$out/test-classes"
done

res_args=()
packages=com.zalmevex.commons
for name in "${main_aars[@]}"; do
  dir="$out/aar/${name%.aar}"
  [ -f "$dir/res/values/values.xml" ] || continue
  res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  packages="$packages:$pkg"
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$packages" -I "$framework" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
